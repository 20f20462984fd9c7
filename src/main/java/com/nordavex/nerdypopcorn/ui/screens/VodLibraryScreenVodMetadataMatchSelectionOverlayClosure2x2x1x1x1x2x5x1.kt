/*
 * Moves focus to the next requester through requestFocusSafely whenever this no-argument action
 * runs.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.ui.focus.FocusRequester
import com.nordavex.nerdypopcorn.ui.focus.requestFocusSafely

internal class VodLibraryScreenVodMetadataMatchSelectionOverlayClosure2x2x1x1x1x2x5x1(
    private val nextRequester: FocusRequester,
) : () -> Unit {
    override fun invoke() {
        nextRequester.requestFocusSafely()
    }
}
