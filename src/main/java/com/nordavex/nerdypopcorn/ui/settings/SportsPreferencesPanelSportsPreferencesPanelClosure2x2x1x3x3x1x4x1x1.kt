/*
 * Requests focus on the row of the currently chosen sport.
 */
package com.nordavex.nerdypopcorn.ui.settings

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import com.nordavex.nerdypopcorn.domain.SportsGenreOption
import com.nordavex.nerdypopcorn.ui.focus.requestFocusSafely

class SportsPreferencesPanelSportsPreferencesPanelClosure2x2x1x3x3x1x4x1x1(
    private val sportFocus: Map<String, FocusRequester>,
    private val sportState: MutableState<SportsGenreOption>,
) : () -> Unit {
    override fun invoke() {
        // sportState is read at call time, so later changes are followed; a sport with no entry in
        // sportFocus gives null and no request is made.
        sportFocus[sportState.value.value]?.requestFocusSafely()
    }
}
