package com.nordavex.nerdypopcorn.data;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Logo cache operations; all three suspend, and the size is reported in bytes.
 */
public interface LogoCacheRepository {
    Object cacheSizeBytes(Continuation<? super Long> continuation);

    Object clearCache(Continuation<? super Unit> continuation);

    Object reloadLogos(Continuation<? super Unit> continuation);
}
