/*
 * Adapts two HttpXtreamClient helpers to a one-argument function. Selector 0 treats target as the
 * client and the argument as a DescriptionScope; any other selector treats target as a JSONObject
 * and the argument as a string key for readStringField.
 */
package com.nordavex.nerdypopcorn.xtream;

import kotlin.jvm.functions.Function1;

import org.json.JSONObject;

public final class HttpXtreamClientFunction implements Function1 {
    public final int selector;
    public final Object target;
    public HttpXtreamClientFunction(int selector, Object target) {
        this.selector = selector;
        this.target = target;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (selector) {
            case 0:
                return HttpXtreamClient.handleDescriptionScope((HttpXtreamClient) target, (HttpXtreamClient.DescriptionScope) obj);
            // Because target is typed Object, a wrong kind for this selector is caught only by
            // this cast, when the function is called.
            default:
                JSONObject json = (JSONObject) target;
                return HttpXtreamClient.readStringField((String) obj, json);
        }
    }
}
