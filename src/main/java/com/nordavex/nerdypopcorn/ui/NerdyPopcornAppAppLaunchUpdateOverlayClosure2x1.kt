/*
 * Suspend lambda that does nothing when neither the action control nor the later control is
 * enabled. Otherwise it waits for one frame, then calls requestOverlayFocus four times with the
 * same flags and requesters, each time with a tag that names how long after the first request it
 * runs.
 */
package com.nordavex.nerdypopcorn.ui

import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.focus.FocusRequester

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal class NerdyPopcornAppAppLaunchUpdateOverlayClosure2x1(
    private val actionEnabled: Boolean,
    private val laterEnabled: Boolean,
    private val primaryFocusRequester: FocusRequester,
    private val laterFocusRequester: FocusRequester
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // With both controls disabled there is nothing to focus, so neither the frame wait nor any
        // retry happens.
        if (!actionEnabled && !laterEnabled) {
            return
        }
        // Wait for the next frame before the first focus request.
        withFrameNanos { }
        requestOverlayFocus(
            actionEnabled,
            primaryFocusRequester,
            laterEnabled,
            laterFocusRequester,
            "show"
        )
        // The delays add up from the first request: 100 ms here, then 100 + 250 = 350 and 350 +
        // 500 = 850, matching the retry tags.
        delay(100L)
        requestOverlayFocus(
            actionEnabled,
            primaryFocusRequester,
            laterEnabled,
            laterFocusRequester,
            "show_retry_100"
        )
        delay(250L)
        requestOverlayFocus(
            actionEnabled,
            primaryFocusRequester,
            laterEnabled,
            laterFocusRequester,
            "show_retry_350"
        )
        delay(500L)
        requestOverlayFocus(
            actionEnabled,
            primaryFocusRequester,
            laterEnabled,
            laterFocusRequester,
            "show_retry_850"
        )
    }
}
