/*
 * Caches the list of visible guide channels computed from a GuideUiState, along with a map from
 * channel id to list position and references to the state objects it was built from. build calls
 * calculateVisibleChannels once, indexes the result and records each input. Later, callers can
 * check matches or matchesInputs against a newer state and keep using the projection only while
 * the source id and every recorded input are the same objects. indexOf then finds a channel's
 * position in channels with one map lookup instead of scanning the list.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.domain.Channel
import com.nordavex.nerdypopcorn.domain.LiveCategory
import com.nordavex.nerdypopcorn.multiplaylist.ui.MultiPlaylistChannelGroups
import com.nordavex.nerdypopcorn.settings.ChannelNameCleanupSettings
import com.nordavex.nerdypopcorn.settings.LiveTvChannelPresentation
import com.nordavex.nerdypopcorn.settings.LiveTvOrganizationSettings
import com.nordavex.nerdypopcorn.settings.ParentalControlSettings
import com.nordavex.nerdypopcorn.settings.TvGuideSettings

/**
 * The constructor is internal, so instances are expected to come from build. The index map is
 * private and is read only through indexOf, which keeps it in step with channels.
 */
class GuideChannelProjection internal constructor(
    internal val sourceId: String?,
    internal val selectedCategoryId: String?,
    internal val inputChannels: List<Channel>,
    internal val inputChannelsByCategoryId: Map<String, List<Channel>>,
    internal val inputFavoriteChannels: List<Channel>,
    internal val inputCategories: List<LiveCategory>,
    internal val inputTvGuideSettings: TvGuideSettings,
    internal val inputChannelWatchCounts: Map<String, Int>,
    internal val inputParentalControls: ParentalControlSettings,
    internal val inputHiddenLiveCategoryIds: Set<String>,
    internal val inputMultiPlaylistHiddenLiveCategoryIdsBySource: Map<String, Set<String>>,
    internal val inputMultiPlaylistChannelGroups: MultiPlaylistChannelGroups?,
    internal val inputLiveTvChannelPresentationBySource: Map<String, LiveTvChannelPresentation>,
    internal val inputLiveTvOrganization: LiveTvOrganizationSettings,
    internal val inputChannelNameCleanupSettings: ChannelNameCleanupSettings,
    val channels: List<Channel>,
    private val channelIndexById: Map<String, Int>
) {
    /**
     * Returns -1 for an unknown id, like List.indexOf. When an id appears more than once, the
     * result is its first position, because build keeps only the first occurrence.
     */
    internal fun indexOf(channelId: String): Int = channelIndexById[channelId] ?: -1

    /**
     * Adds the selected-category check on top of matchesInputs. A projection can therefore pass
     * matchesInputs but fail matches when only the selected category has changed.
     */
    internal fun matches(state: GuideUiState): Boolean =
        selectedCategoryId == state.selectedCategoryId && matchesInputs(state)

    // Inputs are compared by identity: any replaced state object invalidates the projection.
    internal fun matchesInputs(state: GuideUiState): Boolean =
        sourceId == state.source?.id &&
            inputChannels === state.channels &&
            inputChannelsByCategoryId === state.channelsByCategoryId &&
            inputFavoriteChannels === state.favoriteChannels &&
            inputCategories === state.categories &&
            inputTvGuideSettings === state.tvGuideSettings &&
            inputChannelWatchCounts === state.channelWatchCounts &&
            inputParentalControls === state.parentalControls &&
            inputHiddenLiveCategoryIds === state.hiddenLiveCategoryIds &&
            inputMultiPlaylistHiddenLiveCategoryIdsBySource ===
            state.multiPlaylistHiddenLiveCategoryIdsBySource &&
            inputMultiPlaylistChannelGroups === state.multiPlaylistChannelGroups &&
            inputLiveTvChannelPresentationBySource ===
            state.liveTvChannelPresentationBySource &&
            inputLiveTvOrganization === state.liveTvOrganization &&
            inputChannelNameCleanupSettings === state.channelNameCleanupSettings

    companion object {
        /**
         * The visible list is computed here once. Later validity checks only compare references
         * and never recompute it.
         */
        fun build(state: GuideUiState): GuideChannelProjection {
            val channels = calculateVisibleChannels(state)
            // Keeps the index of the first occurrence of each channel id.
            val channelIndexById = buildMap<String, Int>(channels.size) {
                // Example: ids [a, b, a] give {a=0, b=1}. The map holds at most channels.size
                // entries, which is the capacity passed to buildMap.
                channels.forEachIndexed { index, channel ->
                    if (!containsKey(channel.id)) {
                        put(channel.id, index)
                    }
                }
            }
            // Each input is stored as the exact object taken from this state. matchesInputs
            // compares them with ===, so storing a copy here would make every later match fail.
            return GuideChannelProjection(
                sourceId = state.source?.id,
                selectedCategoryId = state.selectedCategoryId,
                inputChannels = state.channels,
                inputChannelsByCategoryId = state.channelsByCategoryId,
                inputFavoriteChannels = state.favoriteChannels,
                inputCategories = state.categories,
                inputTvGuideSettings = state.tvGuideSettings,
                inputChannelWatchCounts = state.channelWatchCounts,
                inputParentalControls = state.parentalControls,
                inputHiddenLiveCategoryIds = state.hiddenLiveCategoryIds,
                inputMultiPlaylistHiddenLiveCategoryIdsBySource =
                    state.multiPlaylistHiddenLiveCategoryIdsBySource,
                inputMultiPlaylistChannelGroups = state.multiPlaylistChannelGroups,
                inputLiveTvChannelPresentationBySource =
                    state.liveTvChannelPresentationBySource,
                inputLiveTvOrganization = state.liveTvOrganization,
                inputChannelNameCleanupSettings = state.channelNameCleanupSettings,
                channels = channels,
                channelIndexById = channelIndexById
            )
        }
    }
}
