/*
 * Renders one card in a lazy row of favourite live channels. It pairs the channel at the given
 * index with its current program, looked up by channel id, and hands every card the same
 * timestamp.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusRequester
import com.nordavex.nerdypopcorn.domain.Channel
import com.nordavex.nerdypopcorn.domain.EpgProgram

class FavoritesScreenHomeLiveChannelsRowLambdaLambdaLambdaInlinedItemsIndexedDefaultClosure290x289x288x3(
    private val items: List<Channel>,
    private val currentProgramsByChannelId: Map<String, EpgProgram>,
    private val nowEpochMillis: Long,
    private val firstItemFocusRequester: FocusRequester,
    private val onOpenMenu: () -> Unit,
    private val onClick: (Channel) -> Unit,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        val channel = items[index]
        // This is null when the map has no entry for the channel's id, and the card then receives
        // null.
        val currentProgram = currentProgramsByChannelId[channel.id]
        // Only the first card gets the row's focus requester and menu action.
        val focusRequester = if (index == 0) firstItemFocusRequester else null
        val openMenu = if (index == 0) onOpenMenu else null
        // Because remember is keyed on onClick and the channel, the click lambda is rebuilt only
        // when either changes, and it reports this index's channel.
        val click =
            remember(onClick, channel) {
                {
                    onClick(channel)
                }
            }
        // Both flags are fixed to true for every card in this row.
        FavoriteLiveChannelCard(
            channel,
            currentProgram,
            nowEpochMillis,
            favoritesMode = true,
            showFavoriteIndicator = true,
            firstItemFocusRequester = focusRequester,
            onOpenMenu = openMenu,
            onClick = click,
        )
    }
}
