/*
 * Callback that sends focus to the top row through the captured sort control's focus requester.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.ui.focus.FocusRequester

internal class VodLibraryScreenVodSeeAllGridScreenClosure9x3x1x3x1x1(
    private val sortFocusRequester: FocusRequester
) : () -> Unit {
    override fun invoke() {
        requestTopRowFocus(sortFocusRequester)
    }
}
