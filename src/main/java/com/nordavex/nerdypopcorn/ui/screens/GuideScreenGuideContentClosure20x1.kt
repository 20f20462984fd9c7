/*
 * Carries out a pending scroll-and-focus request for the guide list, then clears it. The target is
 * looked up among the visible channels and scrolled into the row position that the density and
 * viewport capacity call for. It can also move the focus position and bump a version counter to
 * ask for focus.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.withFrameNanos
import com.nordavex.nerdypopcorn.domain.Channel
import kotlinx.coroutines.CoroutineScope

internal class GuideScreenGuideContentClosure20x1(
    private val visibleChannels: List<Channel>,
    private val guideListState: LazyListState,
    private val state: GuideUiState,
    private val onFocusPosition: (Int, Int) -> Unit,
    private val deferredGuideListTarget: MutableState<GuideDeferredListTarget?>,
    private val pendingGuideFocusChannelId: MutableState<String?>,
    private val guideFocusRequestVersion: MutableLongState,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // With no pending target, nothing happens.
        val target = deferredGuideListTarget.value ?: return
        // Wait one frame so the list reflects the current channels.
        withFrameNanos { }
        val index = visibleChannels.indexOfFirst { it.id == target.channelId }
        // If the channel is not visible, the target is dropped without scrolling.
        if (index < 0) {
            deferredGuideListTarget.value = null
            return
        }
        // Offset 0 aligns the computed row with the top of the viewport.
        guideListState.scrollToItem(
            guideFirstVisibleRowForFocus(
                index,
                visibleChannels.size,
                state.guideSettings.density,
                currentGuideViewportRowCapacity(guideListState, state),
            ),
            0,
        )
        if (target.restoreGuideFocus) {
            if (state.focusedRowIndex != index) {
                // A negative program index becomes 0, so the row is focused at its first program.
                onFocusPosition(index, state.focusedProgramIndex.coerceAtLeast(0))
            }
            // Give the scrolled rows a frame to compose before requesting focus.
            withFrameNanos { }
            pendingGuideFocusChannelId.value = target.channelId
            // Bumping the counter starts a new request even when the channel id is unchanged.
            guideFocusRequestVersion.longValue = guideFocusRequestVersion.longValue + 1L
        }
        // Clears the target only if it is still this request, so one set during the suspensions
        // survives.
        deferredGuideListTarget.value?.let { pending ->
            if (pending.requestId == target.requestId) {
                deferredGuideListTarget.value = null
            }
        }
    }
}
