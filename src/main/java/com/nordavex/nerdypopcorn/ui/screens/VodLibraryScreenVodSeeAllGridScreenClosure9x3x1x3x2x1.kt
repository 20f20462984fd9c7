package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester

/** Moves focus back to the last focused grid item, or to the first item when none was focused yet. */
internal class VodLibraryScreenVodSeeAllGridScreenClosure9x3x1x3x2x1(
    private val firstItemFocusRequester: FocusRequester,
    private val lastFocusedGridItemRequester: MutableState<FocusRequester?>,
) : () -> Unit {
    /**
     * Delegates the choice between the remembered requester and the first item to
     * requestFocusedGridItemFocus, so the fallback rule stays shared with other callers.
     */
    override fun invoke() {
        requestFocusedGridItemFocus(firstItemFocusRequester, lastFocusedGridItemRequester)
    }
}
