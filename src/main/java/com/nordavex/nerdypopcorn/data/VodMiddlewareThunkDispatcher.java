/*
 * Defers a call on one VodMiddlewareClient until it is invoked with no arguments: selector 0 calls
 * runMovieSearch and any other value calls markSearchUnavailable, each with the captured client.
 */
package com.nordavex.nerdypopcorn.data;

public final class VodMiddlewareThunkDispatcher implements jb.a_2 {

    public final int selector;
    public final VodMiddlewareClient client;

    public VodMiddlewareThunkDispatcher(VodMiddlewareClient client, int selector) {
        this.selector = selector;
        this.client = client;
    }

    @Override
    public final Object invoke() {
        switch (selector) {
            case 0:
                return VodMiddlewareClient.runMovieSearch(this.client);
            default:
                return VodMiddlewareClient.markSearchUnavailable(this.client);
        }
    }
}
