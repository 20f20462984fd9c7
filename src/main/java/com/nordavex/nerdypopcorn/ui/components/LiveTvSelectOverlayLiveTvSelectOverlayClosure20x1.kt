/*
 * Runs as a suspend effect that puts focus back on the record action once the recording menu has
 * closed while the overlay and its actions are showing.
 */
package com.nordavex.nerdypopcorn.ui.components

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.focus.FocusRequester
import com.nordavex.nerdypopcorn.ui.focus.requestFocusSafelyWhenReady
import kotlinx.coroutines.CoroutineScope

// Returns focus to the record action after the recording menu was closed.
internal class LiveTvSelectOverlayLiveTvSelectOverlayClosure20x1(
    private val visible: Boolean,
    private val actionsActive: Boolean,
    private val recordingActionFocusRequester: FocusRequester,
    private val restoreRecordingActionFocusVersion: MutableState<Int>,
    private val recordingMenuVisible: MutableState<Boolean>,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Skips when no restore has been requested (version 0 or below), when the menu is still
        // open, or when the overlay or its actions are hidden.
        if (restoreRecordingActionFocusVersion.value <= 0 || recordingMenuVisible.value || !visible || !actionsActive) {
            return
        }
        // Waiting one frame first postpones the focus request until after the current frame.
        withFrameNanos { }
        // Passes 3 attempts with a 40 ms retry delay, tagged with the record_live_action target
        // and the recording_menu_closed reason.
        recordingActionFocusRequester.requestFocusSafelyWhenReady(
            "LiveTvSelectOverlay",
            "record_live_action",
            "recording_menu_closed",
            attempts = 3,
            retryDelayMs = 40L,
        )
    }
}
