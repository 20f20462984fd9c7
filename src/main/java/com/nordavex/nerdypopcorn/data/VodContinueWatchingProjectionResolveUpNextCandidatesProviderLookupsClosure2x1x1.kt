/*
 * Bundles one episode's progress with a resolver into a function that takes a coroutine scope, so
 * the resolver can be run later.
 */
package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.domain.VodPlaybackProgress
import kotlinx.coroutines.CoroutineScope

internal class VodContinueWatchingProjectionResolveUpNextCandidatesProviderLookupsClosure2x1x1<T>(
    private val resolve: suspend (VodPlaybackProgress.Episode, Boolean) -> T,
    private val progress: VodPlaybackProgress.Episode,
) : suspend (CoroutineScope) -> T {
    /**
     * The scope is ignored; the resolver always receives this episode and true.
     */
    override suspend fun invoke(scope: CoroutineScope): T = resolve(progress, true)
}
