/*
 * Waits for the live channel candidates, narrows them to the channels the user can see, and turns
 * those into channel-name search results on the Default dispatcher. Multi-playlist channels are
 * filtered by the current settings and source. Other channels pass through the source
 * organization's visibility and naming, then lose hidden categories.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.settings.AppSettings
import androidx.compose.runtime.State
import com.nordavex.nerdypopcorn.domain.Channel
import com.nordavex.nerdypopcorn.multiplaylist.ui.hasMultiPlaylistChannelProjection
import com.nordavex.nerdypopcorn.multiplaylist.ui.multiPlaylistVisibleChannelsForAll
import com.nordavex.nerdypopcorn.settings.LiveTvSourceOrganization
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class SearchScreenSearchScreenDirectChannelResultsDeferredClosure14x1x1x1(
    private val liveChannelCandidatesDeferred: Deferred<List<Channel>>,
    private val sourceId: String?,
    private val liveSourceOrganization: LiveTvSourceOrganization?,
    private val searchTerms: SearchTerms,
    private val liveCategoryNames: Map<String, String>,
    private val currentWindowStartEpochMillis: Long,
    private val appSettingsDelegate: State<AppSettings>,
    private val hiddenLiveCategoryIds: Set<String>,
) : suspend (CoroutineScope) -> List<ChannelSearchResult> {

    override suspend fun invoke(scope: CoroutineScope): List<ChannelSearchResult> {
        // This suspends until the candidate lookup finishes.
        val liveChannelCandidates = liveChannelCandidatesDeferred.await()
        // Filtering and result building run off the caller's dispatcher.
        return withContext(Dispatchers.Default) {
            val visibleLiveChannels = if (hasMultiPlaylistChannelProjection(liveChannelCandidates)) {
                // Settings are read once here, so the current value at this moment decides
                // visibility.
                multiPlaylistVisibleChannelsForAll(liveChannelCandidates, appSettingsDelegate.value, sourceId)
            } else {
                (liveSourceOrganization?.filterVisibleChannels(liveChannelCandidates) ?: liveChannelCandidates)
                    .let { liveSourceOrganization?.applyChannelDisplayNames(it) ?: it }
                    .filterNot {
                    it.categoryId in hiddenLiveCategoryIds
                }
            }
            // Query matching happens only after filtering, so channels removed above never appear
            // in the results.
            visibleLiveChannels.toQueryScopedChannelNameSearchResults(
                searchTerms,
                liveCategoryNames,
                emptyList(),
                currentWindowStartEpochMillis,
            )
        }
    }
}
