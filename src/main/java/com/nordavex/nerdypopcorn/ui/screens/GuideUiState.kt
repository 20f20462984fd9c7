package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.domain.Channel
import com.nordavex.nerdypopcorn.domain.EpgProgram
import com.nordavex.nerdypopcorn.domain.LearnedLiveQualityBadge
import com.nordavex.nerdypopcorn.domain.LiveCategory
import com.nordavex.nerdypopcorn.multiplaylist.domain.QualifiedCategoryKey
import com.nordavex.nerdypopcorn.multiplaylist.ui.MultiPlaylistChannelGroups
import com.nordavex.nerdypopcorn.player.PlaybackRequest
import com.nordavex.nerdypopcorn.settings.ChannelNameCleanupSettings
import com.nordavex.nerdypopcorn.settings.GuideSettings
import com.nordavex.nerdypopcorn.settings.LiveTvChannelPresentation
import com.nordavex.nerdypopcorn.settings.LiveTvOrganizationSettings
import com.nordavex.nerdypopcorn.settings.ParentalControlSettings
import com.nordavex.nerdypopcorn.settings.TvGuideSettings
import com.nordavex.nerdypopcorn.xtream.XtreamSource

/**
 * Immutable snapshot of the guide screen; every update produces a new copy, which is what makes
 * the lazy visibleChannels cache valid for the life of an instance.
 */
data class GuideUiState(
    val source: XtreamSource? = null,
    val channels: List<Channel> = emptyList(),
    val emptyChannelCatalogConfirmed: Boolean = false,
    val channelCatalogReadFailed: Boolean = false,
    val channelsByCategoryId: Map<String, List<Channel>> = emptyMap(),
    val favoriteChannels: List<Channel> = emptyList(),
    val categories: List<LiveCategory> = emptyList(),
    val selectedCategoryId: String? = null,
    val programsByChannelId: Map<String, List<EpgProgram>> = emptyMap(),
    val windowStartEpochMillis: Long = roundedCurrentHalfHour(),
    val guideSettings: com.nordavex.nerdypopcorn.settings.GuideSettings =
        com.nordavex.nerdypopcorn.settings.GuideSettings(),
    val tvGuideSettings: com.nordavex.nerdypopcorn.settings.TvGuideSettings =
        com.nordavex.nerdypopcorn.settings.TvGuideSettings(),
    val channelWatchCounts: Map<String, Int> = emptyMap(),
    val learnedLiveQualityBadges: Map<String, LearnedLiveQualityBadge> = emptyMap(),
    val parentalControls: ParentalControlSettings = ParentalControlSettings(),
    val hiddenLiveCategoryIds: Set<String> = emptySet(),
    val multiPlaylistHiddenLiveCategoryIdsBySource: Map<String, Set<String>> = emptyMap(),
    val liveCategoryOrder: List<String> = emptyList(),
    val multiPlaylistLiveCategoryOrderBySource: Map<String, List<String>> = emptyMap(),
    val liveTvOrganization: LiveTvOrganizationSettings = LiveTvOrganizationSettings(),
    val channelNameCleanupSettings: ChannelNameCleanupSettings = ChannelNameCleanupSettings(),
    val focusedChannel: Channel? = null,
    val focusedProgram: EpgProgram? = null,
    val focusedRowIndex: Int = 0,
    val focusedProgramIndex: Int = 0,
    val isRefreshing: Boolean = false,
    val errorMessage: String? = null,
    val lastUpdatedEpochMillis: Long? = null,
    val programCount: Int = 0,
    val usingCachedEpgData: Boolean = false,
    val epgCacheUsesChannelIds: Boolean = false,
    val guideDataActive: Boolean = false,
    val epgState: GuideEpgState = GuideEpgState.ReadingCache,
    val isGuideFastScrolling: Boolean = false,
    val favoriteFeedbackMessage: String? = null,
    val playbackRequest: PlaybackRequest? = null,
    val playbackRoute: GuidePlaybackRoute = GuidePlaybackRoute.Preview,
    val positionedGuideOpenVersion: Long = 0L,
    val timelineAnchoredToNow: Boolean = true,
    val multiPlaylistChannelGroups: MultiPlaylistChannelGroups? = null,
    val liveTvChannelPresentationBySource: Map<String, LiveTvChannelPresentation> = emptyMap(),
    val channelProjection: GuideChannelProjection? = null,
) {
    // Rebuilt on every read; callers checking many channels should hold onto the set.
    val favoriteChannelIds: Set<String>
        get() = favoriteChannels.mapTo(mutableSetOf(), Channel::id)

    // True while the cache is read or a download runs, so an empty program list is then pending
    // rather than a confirmed gap.
    val programWindowLookupPending: Boolean
        get() =
            epgState == GuideEpgState.ReadingCache ||
                epgState == GuideEpgState.Downloading

    // Uses the precomputed projection when it still matches this state.
    val visibleChannels: List<Channel> by lazy(LazyThreadSafetyMode.PUBLICATION) {
        // A stale projection (one that no longer matches this state) is ignored and the list is
        // recomputed, so callers never see channels for an older filter. PUBLICATION mode lets
        // concurrent readers each compute but keeps one published result, which is fine because
        // the computation only reads this immutable state.
        channelProjection
            ?.takeIf { it.matches(this) }
            ?.channels
            ?: calculateVisibleChannels(this)
    }

    // Favorites and Catch-Up are synthetic ids that never appear in categories. Other names prefer
    // the per-source organization override, then drop any "Source · " prefix, so "Home · Sports"
    // shows as "Sports" and a name without the separator stays whole.
    val selectedCategoryName: String
        get() =
            selectedCategoryId?.let { categoryId ->
                when (categoryId) {
                    "__nerdy_favorites__" -> "Favorites"
                    "__nerdy_catchup__" -> "Catch-Up"
                    else ->
                        liveTvOrganization.forSource(source?.id)?.categoryName(categoryId)
                            ?: categories
                                .firstOrNull { it.id == categoryId }
                                ?.name
                                ?.let { name -> name.substringAfter(" · ", name) }
                }
            } ?: "All Channels"

    // Null when no category is selected or the id is not a qualified key.
    val selectedCategorySourceName: String?
        get() =
            if (
                selectedCategoryId == "__nerdy_catchup__" &&
                (multiPlaylistChannelGroups?.channelsBySourceId?.size ?: 0) > 1
            ) {
                // Catch-Up spanning several playlists has no single source.
                "All playlists"
            } else {
                // The source name is only taken from a qualified category key whose stored name
                // carries a " · " prefix; otherwise it falls back to the current source's display
                // name, and only when the key's source id matches that source, else null.
                selectedCategoryId
                    ?.let { QualifiedCategoryKey.decodeOrNull(it) }
                    ?.let { key ->
                        categories
                            .firstOrNull { it.id == selectedCategoryId }
                            ?.name
                            ?.takeIf { name -> " · " in name }
                            ?.let { name -> name.substringBefore(" · ", name) }
                            ?.takeIf { !it.isBlank() }
                            ?: source?.displayName
                                ?.takeIf { key.sourceId == source?.id }
                    }
            }

    // Each guide slot spans 30 minutes.
    val windowEndEpochMillis: Long
        get() =
            windowStartEpochMillis +
                guideSettings.visibleSlotCount * 1_800_000L
}
