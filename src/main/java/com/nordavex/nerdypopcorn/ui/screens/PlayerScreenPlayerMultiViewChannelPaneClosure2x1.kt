/*
 * Centers the multiview channel list on the focused channel after a frame, clamping the index so
 * that 7 with five channels centers row 4.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.domain.Channel
import androidx.compose.runtime.withFrameNanos
import kotlinx.coroutines.CoroutineScope
import androidx.compose.foundation.lazy.LazyListState

internal class PlayerScreenPlayerMultiViewChannelPaneClosure2x1(
    private val loading: Boolean,
    private val channels: List<Channel>,
    private val listState: LazyListState,
    private val focusedChannelIndex: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // An empty list would make the range 0..-1, which coerceIn rejects, so the return comes
        // first.
        if (loading || channels.isEmpty()) return
        withFrameNanos { }
        centerMultiViewPickerItem(listState, focusedChannelIndex.coerceIn(0, channels.lastIndex))
    }
}
