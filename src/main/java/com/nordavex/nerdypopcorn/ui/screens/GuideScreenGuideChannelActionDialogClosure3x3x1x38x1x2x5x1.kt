/*
 * Asks the drawer row at index to take focus through requestFocusSafely. The index must be within
 * drawerFocusRequesters.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.ui.focus.FocusRequester
import com.nordavex.nerdypopcorn.ui.focus.requestFocusSafely

internal class GuideScreenGuideChannelActionDialogClosure3x3x1x38x1x2x5x1(
    private val drawerFocusRequesters: List<FocusRequester>,
    private val index: Int,
) : () -> Unit {
    override fun invoke() {
        drawerFocusRequesters[index].requestFocusSafely()
    }
}
