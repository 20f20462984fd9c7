/*
 * Bundles the values used for showing a VOD library into one immutable snapshot: category lists,
 * items and counts keyed by String, playback progress maps, continue-watching entries, and Boolean
 * flags for content, loading, error and empty displays.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.domain.ContinueWatchingItem
import com.nordavex.nerdypopcorn.domain.VodCatalogItem
import com.nordavex.nerdypopcorn.domain.VodCategory
import com.nordavex.nerdypopcorn.domain.VodPlaybackProgress
import com.nordavex.nerdypopcorn.multiplaylist.ui.MultiPlaylistVodProgressLookup

/**
 * Being a data class, instances with equal fields compare equal and copy can replace single
 * fields; the three progress maps are keyed by Int, while seeAllCategory and
 * defaultFocusedMetadataRequest may be null.
 */
internal data class VodLibraryDerivedState(
    val hiddenVodCategoryIds: Set<String>,
    val categories: List<VodCategory>,
    val historyItems: List<VodCatalogItem>,
    val categoriesWithHistory: List<VodCategory>,
    val itemsByCategory: Map<String, List<VodCatalogItem>>,
    val itemCountsByCategory: Map<String, Int>,
    val enhancedWatchProgressEnabled: Boolean,
    val movieProgressById: Map<Int, VodPlaybackProgress.Movie>,
    val episodeProgressById: Map<Int, VodPlaybackProgress.Episode>,
    val episodeProgressBySeriesId: Map<Int, VodPlaybackProgress.Episode>,
    val progressLookup: MultiPlaylistVodProgressLookup,
    val continueWatching: List<ContinueWatchingItem>,
    val hasRenderableContent: Boolean,
    val hasTerminalEmptyState: Boolean,
    val showLoadingOverlay: Boolean,
    val showErrorOverlay: Boolean,
    val showEmptyFallbackState: Boolean,
    val seeAllCategory: VodCategory?,
    val defaultFocusedMetadataRequest: FocusedVodMetadataRequest?,
)
