/*
 * Merges categories, channels, favorites, watch counts and settings into one prewarm base for the
 * channel browser, reducing favorite channels to a set of their ids.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.domain.Channel
import com.nordavex.nerdypopcorn.domain.LiveCategory
import com.nordavex.nerdypopcorn.settings.AppSettings
import com.nordavex.nerdypopcorn.settings.ChannelSortingDefault
import com.nordavex.nerdypopcorn.settings.TvGuideSettings

private class PrewarmBaseCombiner : suspend (
    List<LiveCategory>,
    List<Channel>,
    List<Channel>,
    Map<String, Int>,
    AppSettings
) -> LiveChannelBrowserPrewarmBase {
    /**
     * Watch counts pass through only when usesWatchTimeSorting holds for the guide settings;
     * otherwise an empty map is stored. Duplicate favorite ids collapse into one set entry.
     */
    override suspend fun invoke(
        categories: List<LiveCategory>,
        channels: List<Channel>,
        favoriteChannels: List<Channel>,
        channelWatchCounts: Map<String, Int>,
        settings: AppSettings
    ): LiveChannelBrowserPrewarmBase = LiveChannelBrowserPrewarmBase(
        categories = categories,
        channels = channels,
        favoriteChannelIds = favoriteChannels.mapTo(mutableSetOf()) { it.id },
        channelWatchCounts = if (usesWatchTimeSorting(settings.tvGuide)) channelWatchCounts else emptyMap(),
        settings = settings
    )
}

// Watch counts matter only when the guide's default sorting or a category override sorts by watch
// time.
private fun usesWatchTimeSorting(settings: TvGuideSettings): Boolean =
    settings.channelSortingDefault == ChannelSortingDefault.WatchTime ||
        settings.channelSortingOverrides.values.any { it == ChannelSortingDefault.WatchTime }
