/*
 * Logo cache contract whose three operations each run through a coroutine continuation and yield a
 * Long result.
 */
package com.nordavex.nerdypopcorn.data;

import kotlin.coroutines.Continuation;

public interface LogoCacheRepository {
    Object cacheSizeBytes(Continuation<? super Long> continuation);

    Object clearCache(Continuation<? super Long> continuation);

    Object reloadLogos(Continuation<? super Long> continuation);
}
