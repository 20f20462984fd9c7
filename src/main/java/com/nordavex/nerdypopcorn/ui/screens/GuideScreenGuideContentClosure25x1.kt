/*
 * Suspending effect that moves focus to the channel reorder panel only while a reorder state
 * exists.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.focus.FocusRequester
import com.nordavex.nerdypopcorn.ui.focus.requestFocusSafelyWhenReady
import kotlinx.coroutines.CoroutineScope

// Waits one frame after reordering opens, then moves focus to the reorder panel.
internal class GuideScreenGuideContentClosure25x1(
    private val channelReorderFocusRequester: FocusRequester,
    private val channelReorderState: MutableState<GuideChannelReorderState?>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // When reordering is closed there is nothing to focus, so it returns before waiting.
        if (channelReorderState.value == null) return
        // Waits for the next frame so the focus request runs after the state change has been
        // drawn.
        withFrameNanos {}
        // The attempt count, retry delay and three labels go straight to the helper.
        channelReorderFocusRequester.requestFocusSafelyWhenReady(
            tag = "NerdyGuideNavigation",
            target = "guide_channel_reorder",
            reason = "channel_reorder_open",
            attempts = 8,
            retryDelayMs = 30L,
        )
    }
}
