/*
 * Moves focus straight to the action at index through requestFocusSafely; an index outside
 * actionFocusRequesters throws before any request is made.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.ui.focus.FocusRequester
import com.nordavex.nerdypopcorn.ui.focus.requestFocusSafely

internal class GuideScreenGuideGroupActionDialogClosure4x3x1x1x1x2x4x1(
    private val actionFocusRequesters: List<FocusRequester>,
    private val index: Int,
) : () -> Unit {
    override fun invoke() {
        actionFocusRequesters[index].requestFocusSafely()
    }
}
