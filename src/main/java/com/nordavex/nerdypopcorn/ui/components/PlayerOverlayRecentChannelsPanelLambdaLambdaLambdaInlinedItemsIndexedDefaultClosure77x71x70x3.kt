/*
 * Builds the recent-channel card for one lazy-list index. The card is marked as playing when its
 * channel id matches the current channel id. Its last-watched label comes from the captured
 * current time and formatters. Only the card at index 0 gets the first-item focus requester. Focus
 * after a removal is driven by two shared states: the active target's channel id picks which card
 * asks for focus, and the request version is passed along with it.
 */
package com.nordavex.nerdypopcorn.ui.components

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusRequester
import com.nordavex.nerdypopcorn.player.PlayerRecentChannelInfo
import java.text.SimpleDateFormat

class PlayerOverlayRecentChannelsPanelLambdaLambdaLambdaInlinedItemsIndexedDefaultClosure77x71x70x3(
    private val items: List<PlayerRecentChannelInfo>,
    private val currentChannelId: String?,
    private val nowEpochMillis: Long,
    private val timeFormatter: SimpleDateFormat,
    private val dateFormatter: SimpleDateFormat,
    private val firstItemFocusRequester: FocusRequester,
    private val onPlayChannel: (Any?) -> Unit,
    private val recentChannels: List<PlayerRecentChannelInfo>,
    private val removalTargetDelegate: MutableState<PlayerRecentChannelInfo?>,
    private val onNavigateDown: () -> Unit,
    private val activePostRemovalFocusDelegate: MutableState<PlayerRecentPostRemovalFocusTarget?>,
    private val postRemovalFocusRequestVersionDelegate: MutableState<Int>
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        val item = items[index]
        val isCurrent = currentChannelId == item.channel.id
        val lastWatched = lastWatchedText(
            item.watchedAtEpochMillis,
            nowEpochMillis,
            timeFormatter,
            dateFormatter
        )
        // requestPostRemovalFocus is true for the card whose channel id equals the active target's
        // id. The card's consumed callback then clears that target.
        RecentChannelCard(
            item = item,
            isPlaying = isCurrent,
            lastWatchedText = lastWatched,
            focusRequester = if (index == 0) firstItemFocusRequester else null,
            requestPostRemovalFocus = activePostRemovalFocusDelegate.value?.targetChannelId ==
                item.channel.id,
            postRemovalFocusRequestVersion = postRemovalFocusRequestVersionDelegate.value,
            onPostRemovalFocusConsumed = remember {
                // This remember has no keys, so the action is created once for this item's
                // composition and reused on every recomposition.
                ClearPostRemovalFocusAction(activePostRemovalFocusDelegate)
            },
            onPlay = remember(onPlayChannel, item) {
                // The play action is rebuilt only when the callback or the item changes, which
                // keeps the lambda stable across recompositions.
                PlayChannelAction(onPlayChannel, item)
            },
            onRemove = remember(recentChannels, removalTargetDelegate, item) {
                // The removal action is keyed on the list, the state and the item, so it always
                // forwards the current recent list.
                RequestRecentRemovalAction(item, recentChannels, removalTargetDelegate)
            },
            onMoveDown = onNavigateDown
        )
    }
}
