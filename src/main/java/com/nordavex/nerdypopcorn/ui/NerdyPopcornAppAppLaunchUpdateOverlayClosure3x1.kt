/*
 * Suspend lambda that requests focus again for the overlay's controls. It is skipped when no
 * control is enabled or when an overlay control already has focus; otherwise it requests focus
 * after 120 ms and once more 220 ms later, 340 ms in total.
 */
package com.nordavex.nerdypopcorn.ui

import androidx.compose.ui.focus.FocusRequester

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal class NerdyPopcornAppAppLaunchUpdateOverlayClosure3x1(
    private val actionEnabled: Boolean,
    private val laterEnabled: Boolean,
    private val overlayControlFocused: Boolean,
    private val primaryFocusRequester: FocusRequester,
    private val laterFocusRequester: FocusRequester
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // && binds tighter than ||, so this reads as (both disabled) or (already focused).
        if (!actionEnabled && !laterEnabled || overlayControlFocused) {
            return
        }
        delay(120L)
        requestOverlayFocus(
            actionEnabled,
            primaryFocusRequester,
            laterEnabled,
            laterFocusRequester,
            "modal_focus_reclaim"
        )
        delay(220L)
        requestOverlayFocus(
            actionEnabled,
            primaryFocusRequester,
            laterEnabled,
            laterFocusRequester,
            "modal_focus_reclaim_retry"
        )
    }
}
