/*
 * Renders one recently watched channel as a live channel card for a lazy list slot. It reads that
 * channel's current program from a map keyed by channel id, and every card gets the same
 * nowEpochMillis value.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.focus.FocusRequester
import com.nordavex.nerdypopcorn.domain.EpgProgram
import com.nordavex.nerdypopcorn.domain.RecentChannel

class FavoritesScreenFavoriteRecentChannelsRowLambdaLambdaLambdaInlinedItemsIndexedDefaultClosure278x277x276x3(
    private val items: List<RecentChannel>,
    private val currentProgramsByChannelId: Map<Long, EpgProgram?>,
    private val nowEpochMillis: Long,
    private val firstItemFocusRequester: FocusRequester,
    private val onOpenMenu: () -> Unit,
    private val onClick: (RecentChannel) -> Unit,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // A channel with no entry in the map, or with a null entry, gets a null current program.
        // The click callback receives the whole recent entry, not only its channel.
        val recent = items[index]
        // Only the first card takes the row focus and the menu key.
        FavoriteLiveChannelCard(
            channel = recent.channel,
            currentProgram = currentProgramsByChannelId[recent.channel.id],
            nowEpochMillis = nowEpochMillis,
            showNowNext = true,
            rowFocusRequester = if (index == 0) firstItemFocusRequester else null,
            onMenuButton = if (index == 0) onOpenMenu else null,
            onClick = { onClick(recent) },
        )
    }
}
