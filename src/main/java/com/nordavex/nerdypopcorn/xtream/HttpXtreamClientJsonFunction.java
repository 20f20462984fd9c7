/*
 * Binds an HttpXtreamClient and a JSONObject so a string key can be supplied later. Selector 0
 * calls mapJsonKey, 1 calls readJsonKey and any other value calls parseJsonKey, each with client,
 * object and key in that order. Both bound fields are final, so one instance always reads the same
 * object.
 */
package com.nordavex.nerdypopcorn.xtream;

import kotlin.jvm.functions.Function1;

import org.json.JSONObject;

public final class HttpXtreamClientJsonFunction implements Function1 {
    public final int selector;
    public final HttpXtreamClient client;
    public final JSONObject json;
    /**
     * The selector comes last here, while HttpXtreamClientFunction takes it first; watch the
     * argument order when constructing either.
     */
    public HttpXtreamClientJsonFunction(HttpXtreamClient client, JSONObject json, int selector) {
        this.selector = selector;
        this.client = client;
        this.json = json;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (selector) {
            case 0:
                JSONObject json = this.json;
                return HttpXtreamClient.mapJsonKey(client, json, (String) (Object) obj);
            case 1:
                JSONObject json1 = this.json;
                return HttpXtreamClient.readJsonKey(client, json1, (String) (Object) obj);
            default:
                JSONObject json2 = this.json;
                return HttpXtreamClient.parseJsonKey(client, json2, (String) (Object) obj);
        }
    }
}
