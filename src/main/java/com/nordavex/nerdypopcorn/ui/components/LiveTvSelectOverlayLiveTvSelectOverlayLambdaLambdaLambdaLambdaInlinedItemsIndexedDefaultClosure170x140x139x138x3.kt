/*
 * Draws one channel tile in an indexed lazy list: it finds the item by index and hands
 * LiveTvSelectChannelTile the shared overlay values plus callback objects built from the captured
 * MutableState holders. Every tile shares these holders, so a callback from one tile can write
 * state that other tiles read when they recompose. For example, postPromptFocusChannelId decides
 * which tile asks for focus. Callback objects sit inside remember, so the same instance is reused
 * until its keys change.
 */
package com.nordavex.nerdypopcorn.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.unit.Dp
import androidx.compose.foundation.lazy.LazyItemScope
import com.nordavex.nerdypopcorn.domain.Channel
import com.nordavex.nerdypopcorn.domain.LiveGuideContext

// Item content of the indexed channel list: one channel tile per entry.
class LiveTvSelectOverlayLiveTvSelectOverlayLambdaLambdaLambdaLambdaInlinedItemsIndexedDefaultClosure170x140x139x138x3(
    private val items: List<LiveTvSelectChannelTileInfo>,
    private val currentChannelId: String?,
    private val nowEpochMillis: Long,
    private val channelTileWidth: Dp,
    private val tileHeight: Dp,
    private val firstChannelFocusRequester: FocusRequester,
    private val onPlayChannel: (Channel, LiveGuideContext?) -> Unit,
    private val redesigned: Boolean,
    private val onEnterActions: () -> Unit,
    private val postPromptFocusChannelId: MutableState<String?>,
    private val postPromptFocusRequestVersion: MutableState<Int>,
    private val emptyRecentFallbackFocusRequestVersion: MutableState<Int>,
    private val actionsEntryEnabled: MutableState<Boolean>,
    private val trackMenuOriginatingChannelId: MutableState<String?>,
    private val activeTrackControl: MutableState<LiveTrackControl?>,
    private val trackControlFocusTarget: MutableState<LiveTrackControl?>,
    private val trackControlFocusRequestVersion: MutableState<Int>,
    private val trackMenuVisible: MutableState<Boolean>,
    private val removalTarget: MutableState<LiveTvSelectChannelTileInfo?>,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // The lazy list supplies the index, so it must lie within items; an index outside that
        // range throws IndexOutOfBoundsException.
        val item = items[index]
        // Only the tile at index 0 gets firstChannelFocusRequester. requestFocus is true only for
        // the tile whose channel id equals postPromptFocusChannelId's current value.
        LiveTvSelectChannelTile(
            channelInfo = item,
            currentChannelId = currentChannelId,
            nowEpochMillis = nowEpochMillis,
            channelTileWidth = channelTileWidth,
            tileHeight = tileHeight,
            focusRequester = if (index == 0) firstChannelFocusRequester else null,
            requestFocus = postPromptFocusChannelId.value == item.channel.id,
            postPlaybackFocusRequestVersion = postPromptFocusRequestVersion.value,
            onPostPlaybackFocusRequestHandled = remember {
                // This remember has no keys, so the first instance built at this call site is kept
                // while the item stays in composition.
                LiveTvSelectOverlayLiveTvSelectOverlayClosure27x6x1x1x4x1x1(postPromptFocusChannelId)
            },
            onRequestEmptyRecentFocusFallback = remember {
                LiveTvSelectOverlayLiveTvSelectOverlayClosure27x6x1x1x4x2x1(
                    postPromptFocusChannelId,
                    emptyRecentFallbackFocusRequestVersion,
                )
            },
            onPlayChannel = remember(onPlayChannel, item) {
                // Keyed on onPlayChannel and item, so the callback is rebuilt when either one
                // changes and always carries the tile's current channel.
                LiveTvSelectOverlayLiveTvSelectOverlayClosure27x6x1x1x4x3x1(onPlayChannel, item)
            },
            onEnterActions = if (redesigned) {
                // In redesigned mode the callback is rebuilt only when onEnterActions changes, and
                // it also captures actionsEntryEnabled.
                remember(onEnterActions) {
                    LiveTvSelectOverlayLiveTvSelectOverlayClosure27x6x1x1x4x4x1(onEnterActions, actionsEntryEnabled)
                }
            } else {
                // Otherwise it captures the item and the track-menu state holders, and it is
                // rebuilt when the item changes.
                remember(item) {
                    LiveTvSelectOverlayLiveTvSelectOverlayClosure27x6x1x1x4x5x1(
                        item,
                        trackMenuOriginatingChannelId,
                        activeTrackControl,
                        trackControlFocusTarget,
                        trackControlFocusRequestVersion,
                        trackMenuVisible,
                    )
                }
            },
            onRemoveChannel = if (item.removable) {
                // Only removable items get a callback, which holds removalTarget; every other item
                // passes null.
                remember(item) {
                    LiveTvSelectOverlayLiveTvSelectOverlayClosure27x6x1x1x4x6x1(item, removalTarget)
                }
            } else {
                null
            },
        )
    }
}
