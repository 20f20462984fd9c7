/*
 * Fixes one JSONObject and takes a String key on each invoke, passing the key and the object to
 * one of ten VodMiddlewareClientKt readers picked by the selector. The readers range from optional
 * long, int, boolean and epoch-second values to nested objects, arrays and text. Selector 9 and
 * any other unmatched value, negatives included, use statusFieldText.
 */
package com.nordavex.nerdypopcorn.data;

import org.json.JSONObject;

public final class VodMiddlewareKeyDispatcher implements jb.c_2 {

    public final int selector;
    /**
     * Shared by every invoke on this instance, so the same JSON is read for each key passed in.
     */
    public final JSONObject json;

    public VodMiddlewareKeyDispatcher(JSONObject json, int selector) {
        this.selector = selector;
        this.json = json;
    }

    @Override
    public final Object invoke(Object argument) {
        switch (selector) {
            case 0:
                return VodMiddlewareClientKt.optionalLong((String) argument, this.json);
            case 1:
                return VodMiddlewareClientKt.jsonObjectForKey((String) argument, this.json);
            case 2:
                return VodMiddlewareClientKt.optionalEpochSeconds((String) argument, this.json);
            case 3:
                return VodMiddlewareClientKt.trailerFieldValue((String) argument, this.json);
            case 4:
                return VodMiddlewareClientKt.optionalIntField((String) argument, this.json);
            case 5:
                return VodMiddlewareClientKt.payloadObjectField((String) argument, this.json);
            case 6:
                return VodMiddlewareClientKt.optionalBooleanField((String) argument, this.json);
            case 7:
                return VodMiddlewareClientKt.firstStringValue((String) argument, this.json);
            case 8:
                return VodMiddlewareClientKt.optionalJSONArray((String) argument, this.json);
            default:
                return VodMiddlewareClientKt.statusFieldText((String) argument, this.json);
        }
    }
}
