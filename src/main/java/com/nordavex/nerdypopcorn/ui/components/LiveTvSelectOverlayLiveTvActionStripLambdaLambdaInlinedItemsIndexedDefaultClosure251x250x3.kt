/*
 * Draws the action strip tile at a given row index. It picks one of five focus requesters by the
 * item's key, so other code can move focus straight to that tile; keys outside the five get no
 * requester.
 */
package com.nordavex.nerdypopcorn.ui.components

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.unit.Dp

// Renders one tile of the action strip, wiring the focus requester that matches the item's key.
internal class LiveTvSelectOverlayLiveTvActionStripLambdaLambdaInlinedItemsIndexedDefaultClosure251x250x3(
    private val items: List<LiveTvActionStripItem>,
    private val firstFocusRequester: FocusRequester,
    private val audioFocusRequester: FocusRequester,
    private val audioOffsetFocusRequester: FocusRequester,
    private val recordingFocusRequester: FocusRequester,
    private val subtitleFocusRequester: FocusRequester,
    private val tileWidth: Dp,
    private val tileHeight: Dp,
    private val onNavigateUp: () -> Unit,
) : @Composable (LazyItemScope, Int) -> Unit {

    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // items[index] throws if the index is outside the list, so the lazy row must pass only
        // indices within items.
        val item = items[index]
        // Keys are matched exactly: "audio" yields audioFocusRequester, while any unlisted key
        // yields null and that tile has no outside focus handle.
        val itemFocus = when (item.key) {
            "audio_offset" -> audioOffsetFocusRequester
            "record" -> recordingFocusRequester
            "audio" -> audioFocusRequester
            "guide" -> firstFocusRequester
            "subtitles" -> subtitleFocusRequester
            else -> null
        }
        // Icon, label, enabled state and click handler come from the item, while tile size and the
        // up-navigation callback are shared by every tile in the strip.
        LiveTvActionStripTile(
            item.icon,
            item.label,
            item.enabled,
            itemFocus,
            tileWidth,
            tileHeight,
            item.onClick,
            onNavigateUp,
        )
    }
}
