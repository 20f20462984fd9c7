/*
 * Moves focus between the audio offset editor and its strip action as the editor opens and closes.
 * While the editor is visible, focus goes to its slider. Otherwise focus returns to the audio
 * offset action, but only if a restore was requested and the overlay and its actions are showing.
 */
package com.nordavex.nerdypopcorn.ui.components

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.focus.FocusRequester
import com.nordavex.nerdypopcorn.ui.focus.requestFocusSafelyWhenReady
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

// Focuses the audio offset slider when the editor opens and the audio offset action when it closes.
internal class LiveTvSelectOverlayLiveTvSelectOverlayClosure21x1(
    private val audioOffsetSliderFocusRequester: FocusRequester,
    private val visible: Boolean,
    private val actionsActive: Boolean,
    private val audioOffsetActionFocusRequester: FocusRequester,
    private val audioOffsetEditorVisible: MutableState<Boolean>,
    private val restoreAudioOffsetActionFocusVersion: MutableState<Int>,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        if (audioOffsetEditorVisible.value) {
            // A fixed 40 ms pause comes before the slider request, and both requests pass 3
            // attempts with a 40 ms retry delay.
            delay(40L)
            audioOffsetSliderFocusRequester.requestFocusSafelyWhenReady(
                "LiveTvSelectOverlay",
                "audio_offset_slider",
                "audio_offset_editor_open",
                attempts = 3,
                retryDelayMs = 40L,
            )
        } else if (restoreAudioOffsetActionFocusVersion.value > 0 && visible && actionsActive) {
            // The closing path waits one frame instead of a fixed delay; with restore version 0 or
            // the overlay hidden, neither branch runs and no focus is requested.
            withFrameNanos { }
            audioOffsetActionFocusRequester.requestFocusSafelyWhenReady(
                "LiveTvSelectOverlay",
                "audio_offset_live_action",
                "audio_offset_editor_closed",
                attempts = 3,
                retryDelayMs = 40L,
            )
        }
    }
}
