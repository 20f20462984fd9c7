/*
 * Suspending function object that rebuilds the guide's category options. It hands the captured UI
 * state, favorites, playlist sections, collapse settings and access flag to
 * buildGuideCategoryOptions.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.multiplaylist.data.MultiPlaylistCategorySection
import kotlinx.coroutines.CoroutineScope

internal class GuideScreenGuideContentRefreshedOptionsClosure5x1x1(
    private val state: GuideUiState,
    private val favoriteChannelIds: Set<String>,
    private val multiPlaylistSections: List<MultiPlaylistCategorySection>,
    private val playlistDrawerAvailable: Boolean,
    private val collapsedPlaylistIds: Set<String>,
    private val fullAccessEnabled: Boolean,
) : suspend (CoroutineScope) -> List<GuideCategoryOption> {
    override suspend fun invoke(scope: CoroutineScope): List<GuideCategoryOption> {
        // When the state has no source, null is passed as the source id.
        return buildGuideCategoryOptions(
        state.categories,
        state.channels,
        state.multiPlaylistChannelGroups,
        favoriteChannelIds,
        state.parentalControls,
        state.hiddenLiveCategoryIds,
        state.multiPlaylistHiddenLiveCategoryIdsBySource,
        state.liveCategoryOrder,
        state.multiPlaylistLiveCategoryOrderBySource,
        state.liveTvOrganization,
        state.source?.id,
        multiPlaylistSections,
        // Collapsed playlists are ignored while the playlist drawer is available.
        if (playlistDrawerAvailable) emptySet() else collapsedPlaylistIds,
        fullAccessEnabled,
    )
    }
}
