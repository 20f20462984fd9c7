/*
 * Wraps one active refresh as a suspending function of a coroutine scope; the scope is ignored and
 * the refresh's completion result is returned.
 */
package com.nordavex.nerdypopcorn.data

import kotlinx.coroutines.CoroutineScope

internal class DefaultEpgRepositoryCancelRefreshClosure2(
    private val activeRefresh: DefaultEpgRepository.ActiveProcessEpgRefresh
) : suspend (CoroutineScope) -> Any? {
    // Suspends until the active refresh has completed.
    override suspend fun invoke(scope: CoroutineScope): Any? {
        return activeRefresh.completion.await()
    }
}
