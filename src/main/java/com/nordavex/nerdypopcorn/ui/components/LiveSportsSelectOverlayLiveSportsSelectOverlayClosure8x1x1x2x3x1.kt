/*
 * Focus action that asks the captured FocusRequester to take focus and returns the Boolean that
 * requestFocusSafely reports for that attempt.
 */
package com.nordavex.nerdypopcorn.ui.components

import com.nordavex.nerdypopcorn.ui.focus.requestFocusSafely
import androidx.compose.ui.focus.FocusRequester

internal class LiveSportsSelectOverlayLiveSportsSelectOverlayClosure8x1x1x2x3x1(
    private val requester: FocusRequester,
) : () -> Boolean {
    override fun invoke(): Boolean {
        return requester.requestFocusSafely()
    }
}
