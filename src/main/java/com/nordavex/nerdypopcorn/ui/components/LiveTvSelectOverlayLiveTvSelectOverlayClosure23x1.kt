/*
 * Suspend callback that moves focus back to the audio or captions action after the track picker is
 * left. It reads the pending control from postTrackActionFocusTarget, checks the overlay and track
 * state, and waits one frame. It then asks the matching FocusRequester, passing 3 attempts and a
 * 40 ms retry delay. Only a reported success clears the pending target.
 */
package com.nordavex.nerdypopcorn.ui.components

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.focus.FocusRequester
import com.nordavex.nerdypopcorn.ui.focus.requestFocusSafelyWhenReady
import kotlinx.coroutines.CoroutineScope
import java.util.Locale

@Suppress("LongParameterList")
internal class LiveTvSelectOverlayLiveTvSelectOverlayClosure23x1(
    private val visible: Boolean,
    private val actionsActive: Boolean,
    private val audioActionFocusRequester: FocusRequester,
    private val subtitleActionFocusRequester: FocusRequester,
    private val postTrackActionFocusTarget: MutableState<LiveTrackControl?>,
    private val postTrackActionFocusRequestVersion: MutableState<Int>,
    private val activeTrackControl: MutableState<LiveTrackControl?>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // A null target means no restore is pending, so nothing runs.
        val controlAgain = postTrackActionFocusTarget.value ?: return
        // Any one failing check ends the call before the frame wait: a request version of 0 or
        // less, a hidden overlay, inactive actions, or a track control still set.
        if (
            postTrackActionFocusRequestVersion.value <= 0 ||
            !visible ||
            !actionsActive ||
            activeTrackControl.value != null
        ) {
            return
        }
        // Wait for the next frame before restoring focus.
        withFrameNanos { }
        val targetFocusRequester =
            when (controlAgain) {
                LiveTrackControl.Audio -> audioActionFocusRequester
                LiveTrackControl.Captions -> subtitleActionFocusRequester
            }
        // The target label comes from the control name; for example, Captions gives
        // "captions_live_action".
        val restored =
            targetFocusRequester.requestFocusSafelyWhenReady(
                tag = "LiveTvSelectOverlay",
                target = "${controlAgain.name.lowercase(Locale.US)}_live_action",
                reason = "track_picker_return",
                attempts = 3,
                retryDelayMs = 40L,
            )
        // On failure the target stays set, so a later run can try again.
        if (restored) {
            postTrackActionFocusTarget.value = null
        }
    }
}
