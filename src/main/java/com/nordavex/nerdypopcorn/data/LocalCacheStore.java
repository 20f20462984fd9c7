/*
 * Contract for clearing every locally cached entry through a coroutine continuation.
 */
package com.nordavex.nerdypopcorn.data;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface LocalCacheStore {
    Object clearAll(Continuation<? super Unit> continuation);
}
