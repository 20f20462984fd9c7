/*
 * Draws one channel row at a given index. It finds the channel, resolves the guide program shown
 * for it, cleans its name for display, and passes flags for focus, current channel, favourite and
 * quality badge to the row composable. The program list and the focused index are read from
 * Compose state, so a change to either redraws the row, while every other input is fixed when the
 * instance is built.
 */
package com.nordavex.nerdypopcorn.ui.components

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.nordavex.nerdypopcorn.domain.Channel
import com.nordavex.nerdypopcorn.domain.EpgProgram
import com.nordavex.nerdypopcorn.settings.ChannelNameCleanupSettings
import com.nordavex.nerdypopcorn.util.ChannelNameCleaner

// Item content for the channel list.
class LiveTvChannelBrowserOverlayLiveTvChannelBrowserOverlayLambdaLambdaLambdaLambdaLambdaInlinedItemsIndexedDefaultClosure49x48x47x46x45x3(
    private val items: List<Channel>,
    private val nowEpochMillis: Long,
    private val epgCacheUsesChannelIds: Boolean,
    private val channelNameCleanupSettings: ChannelNameCleanupSettings,
    private val currentChannelId: String?,
    private val favoriteChannelIds: Set<String>,
    private val qualityBadgeLabels: Map<String, String?>,
    private val programsDelegate: State<List<EpgProgram>>,
    private val selectedChannelIndexDelegate: MutableState<Int>
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        val channel = items[index]
        // The program is resolved against the stored nowEpochMillis rather than a running clock,
        // so it changes only when a new instance gets a later time.
        val program = currentProgramForBrowser(
            programs = programsDelegate.value,
            channel = channel,
            nowEpochMillis = nowEpochMillis,
            fromEpg = epgCacheUsesChannelIds
        )
        // Focus compares positions, while current and favourite compare channel ids; a channel id
        // missing from qualityBadgeLabels, or mapped to null, gives a null badge label.
        LiveChannelBrowserChannelRow(
            channel = channel,
            channelName = ChannelNameCleaner.overlayDisplayName(
                channel.name,
                channelNameCleanupSettings
            ),
            program = program,
            focused = index == selectedChannelIndexDelegate.value,
            current = channel.id == currentChannelId,
            favorite = channel.id in favoriteChannelIds,
            qualityBadgeLabel = qualityBadgeLabels[channel.id]
        )
    }
}
