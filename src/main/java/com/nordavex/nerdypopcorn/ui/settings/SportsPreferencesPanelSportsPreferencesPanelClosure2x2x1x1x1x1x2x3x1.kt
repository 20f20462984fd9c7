/*
 * A callback with no arguments that moves focus to the search field's requester through
 * requestFocusSafely.
 */
package com.nordavex.nerdypopcorn.ui.settings

import androidx.compose.ui.focus.FocusRequester
import com.nordavex.nerdypopcorn.ui.focus.requestFocusSafely

internal class SportsPreferencesPanelSportsPreferencesPanelClosure2x2x1x1x1x1x2x3x1(
    private val searchFocus: FocusRequester,
) : () -> Unit {
    override fun invoke() {
        searchFocus.requestFocusSafely()
    }
}
