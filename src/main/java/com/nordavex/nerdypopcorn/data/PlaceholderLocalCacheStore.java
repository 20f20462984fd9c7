/*
 * Cache store whose clearAll does nothing, returning Unit at once without suspending, so a clear
 * through it has no effect.
 */
package com.nordavex.nerdypopcorn.data;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class PlaceholderLocalCacheStore implements LocalCacheStore {
    public static final int $stable = 0;

    @Override
    public Object clearAll(Continuation<? super Unit> continuation) {
        return Unit.INSTANCE;
    }
}
