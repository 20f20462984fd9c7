/*
 * Wraps a JSONObject and a selector into a one-argument function. Given a string key, selector 0
 * returns VodSubtitleJsonParser.cleanStringField and any other selector returns optCleanString; in
 * both cases the key and the stored object are passed.
 */
package com.nordavex.nerdypopcorn.util;

import kotlin.jvm.functions.Function1;

import org.json.JSONObject;

public final class VodSubtitleJsonFunction implements Function1 {
    public final int selector;
    public final JSONObject json;
    public VodSubtitleJsonFunction(JSONObject object, int selector) {
        this.selector = selector;
        this.json = object;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (selector) {
            case 0:
                JSONObject json = this.json;
                return VodSubtitleJsonParser.cleanStringField((String) (Object) obj, json);
            // Every selector other than 0, negative values included, takes this branch.
            default:
                JSONObject jsonObject = this.json;
                return VodSubtitleJsonParser.optCleanString((String) obj, jsonObject);
        }
    }
}
