/*
 * Fetches up to 350 cached channels for the trimmed query, as the pool that channel search results
 * are built from.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.data.LiveTvRepository
import com.nordavex.nerdypopcorn.domain.Channel
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope

internal class SearchScreenSearchScreenLiveChannelCandidatesDeferredClosure14x1x1x1(
    private val liveTvRepository: LiveTvRepository,
    private val trimmed: String,
) : suspend (CoroutineScope) -> List<Channel> {

    // Cancellation propagates; any other failure yields no candidates.
    override suspend fun invoke(scope: CoroutineScope): List<Channel> =
        try {
            // The 350 cap bounds how many channels the later visibility filtering and matching
            // must process.
            liveTvRepository.searchCachedChannels(
                trimmed,
                350,
            )
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            emptyList()
        }
}
