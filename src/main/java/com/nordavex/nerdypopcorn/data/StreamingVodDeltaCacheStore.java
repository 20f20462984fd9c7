package com.nordavex.nerdypopcorn.data;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

/**
 * Applies catalog deltas read from a stream, calling onItem for each item.
 */
public interface StreamingVodDeltaCacheStore {
    Object applyMovieDeltaFromStream(String sourceId, jb.e_2 readStream, Function1 onItem, Continuation<? super Unit> continuation);

    Object applySeriesDeltaFromStream(String sourceId, jb.e_2 readStream, Function1 onItem, Continuation<? super Unit> continuation);
}
