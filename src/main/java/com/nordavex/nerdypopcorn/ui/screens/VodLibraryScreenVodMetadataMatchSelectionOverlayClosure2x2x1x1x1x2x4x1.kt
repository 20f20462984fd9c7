/*
 * Moves focus to the previous requester through requestFocusSafely whenever this no-argument
 * action is invoked.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.ui.focus.FocusRequester
import com.nordavex.nerdypopcorn.ui.focus.requestFocusSafely

internal class VodLibraryScreenVodMetadataMatchSelectionOverlayClosure2x2x1x1x1x2x4x1(
    private val previousRequester: FocusRequester,
) : () -> Unit {
    override fun invoke() {
        previousRequester.requestFocusSafely()
    }
}
