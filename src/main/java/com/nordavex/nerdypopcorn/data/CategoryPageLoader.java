/*
 * Binds a server URL, username, offset and limit to a function that turns a JSON object argument
 * into a catalog page. Selector 0 builds a movie page through VodMiddlewareClient and any other
 * value builds a series page, both with the same captured paging values.
 */
package com.nordavex.nerdypopcorn.data;

import org.json.JSONObject;

public final class CategoryPageLoader implements kotlin.jvm.functions.Function1 {

    public final int selector;
    public final String serverUrl;
    public final String username;
    public final int offset;
    public final int limit;

    public CategoryPageLoader(int offset, int limit, int selector, String serverUrl, String username) {
        this.selector = selector;
        this.serverUrl = serverUrl;
        this.username = username;
        this.offset = offset;
        this.limit = limit;
    }

    @Override
    public final Object invoke(Object argument) {
        // An argument that is not a JSONObject fails the cast with ClassCastException before any
        // parsing runs.
        switch (selector) {
            case 0:
                return VodMiddlewareClient.toMovieCatalogPage(this.serverUrl, this.username, this.offset, this.limit, (JSONObject) argument);
            default:
                return VodMiddlewareClient.parseSeriesCatalogPage(this.serverUrl, this.username, this.offset, this.limit, (JSONObject) argument);
        }
    }
}
