/*
 * Wraps a continuation check for use during reading: invoking it throws a CancellationException
 * once the continuation is no longer active, and otherwise runs checkSportsMemoryHeadroom.
 */
package com.nordavex.nerdypopcorn.data

import kotlinx.coroutines.CancellableContinuation
import java.util.concurrent.CancellationException

internal class MiddlewareSportsRepositoryGetBodyBodyClosure2x1x1(
    private val continuation: CancellableContinuation<*>
) : () -> Unit {
    override fun invoke() {
        if (!continuation.isActive) {
            throw CancellationException("Sports request cancelled")
        }
        // Stop reading when memory headroom runs low.
        checkSportsMemoryHeadroom()
    }
}
