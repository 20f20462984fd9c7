/*
 * Supplies default-argument entry points for the two paged catalog streams on
 * StreamingXtreamClient. Each forwards to the client's own method, and a non-null defaultsMarker
 * is rejected with UnsupportedOperationException before anything is forwarded.
 */
package com.nordavex.nerdypopcorn.xtream;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public abstract class StreamingXtreamClientDefaults {
    public static Object streamMovieCatalog(StreamingXtreamClient client, XtreamCredentials credentials, int pageSize, String search, Function2 onPage, Function1 onProgress, Continuation continuation, int defaultMask, Object defaultsMarker) {
        if (defaultsMarker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: streamMovieCatalog-hUnOzRk");
        }
        // Only the 4 bit of defaultMask is tested. For example, a mask of 4 or 7 sends null as
        // search whatever was passed, while 0 or 3 passes search through; every other argument
        // goes through as given.
        return client.streamMovieCatalog_hUnOzRk(credentials, pageSize, (defaultMask & 4) != 0 ? null : search, onPage, onProgress, continuation);
    }

    public static Object streamSeriesCatalog(StreamingXtreamClient client, XtreamCredentials credentials, int pageSize, String search, Function2 onPage, Function1 onProgress, Continuation continuation, int defaultMask, Object defaultsMarker) {
        if (defaultsMarker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: streamSeriesCatalog-hUnOzRk");
        }
        // Applies the same mask rule as streamMovieCatalog; the two methods differ only in which
        // client method they call.
        return client.streamSeriesCatalog_hUnOzRk(credentials, pageSize, (defaultMask & 4) != 0 ? null : search, onPage, onProgress, continuation);
    }
}
