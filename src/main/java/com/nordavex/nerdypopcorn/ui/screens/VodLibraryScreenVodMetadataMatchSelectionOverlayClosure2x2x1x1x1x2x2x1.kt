/*
 * A no-argument action that asks the captured focus requester for focus through requestFocusSafely
 * each time it runs.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.ui.focus.FocusRequester
import com.nordavex.nerdypopcorn.ui.focus.requestFocusSafely

internal class VodLibraryScreenVodMetadataMatchSelectionOverlayClosure2x2x1x1x1x2x2x1(
    private val focusRequester: FocusRequester,
) : () -> Unit {
    override fun invoke() {
        focusRequester.requestFocusSafely()
    }
}
