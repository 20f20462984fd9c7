package com.nordavex.nerdypopcorn.multiepg;

import kotlin.coroutines.Continuation;

/**
 * The force flag and source key are passed to implementations as given; the result arrives through
 * the continuation.
 */
public interface MultiEpgFeedRefresher {
    public abstract Object refreshEpgFeed(MultiEpgRefreshTarget target, boolean force, String sourceKey, Continuation continuation);
}
