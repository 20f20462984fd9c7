/*
 * Runs when a detail focus handoff is active with a positive version, and asks the detail focus
 * guard for focus on up to three frames.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.runtime.withFrameNanos
import com.nordavex.nerdypopcorn.ui.focus.requestFocusSafely
import kotlinx.coroutines.CoroutineScope

internal class VodLibraryScreenVodMinorLifecycleEffectsClosure3x1(
    private val screenState: VodLibraryScreenState,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Version 0 or less counts as no handoff, even if the active flag is set.
        if (!screenState.detailFocusHandoffActiveState.value ||
            screenState.detailFocusHandoffVersionState.longValue <= 0L
        ) {
            return
        }
        val state = screenState
        // Try the detail focus guard on up to three frames until it takes focus.
        repeat(3) {
            withFrameNanos { }
            // A thrown exception counts as a failed attempt, so the loop goes on to the next
            // frame.
            val focused = runCatching { state.detailFocusGuardRequester.requestFocusSafely() }.getOrDefault(false)
            if (focused) {
                return
            }
        }
    }
}
