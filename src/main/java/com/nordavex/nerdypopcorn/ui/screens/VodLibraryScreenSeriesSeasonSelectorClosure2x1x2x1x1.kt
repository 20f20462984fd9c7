/*
 * Turns focus changes of one season item into a callback carrying that item's focus requester.
 * Only gaining focus reports, and losing focus is ignored.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusState

internal class VodLibraryScreenSeriesSeasonSelectorClosure2x1x2x1x1(
    private val onSeasonFocused: (FocusRequester) -> Unit,
    private val focusRequester: FocusRequester
) : (FocusState) -> Unit {
    override fun invoke(state: FocusState) {
        if (state.isFocused) onSeasonFocused.invoke(focusRequester)
    }
}
