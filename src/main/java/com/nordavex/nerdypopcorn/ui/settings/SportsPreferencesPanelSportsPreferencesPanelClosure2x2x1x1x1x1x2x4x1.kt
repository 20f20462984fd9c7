/*
 * A callback taking a Boolean that selects the captured category and turns off show-matching, but
 * only when it receives true.
 */
package com.nordavex.nerdypopcorn.ui.settings

import androidx.compose.runtime.MutableState
import com.nordavex.nerdypopcorn.domain.SportsGenreOption

internal class SportsPreferencesPanelSportsPreferencesPanelClosure2x2x1x1x1x1x2x4x1(
    private val category: SportsGenreOption,
    private val sportState: MutableState<SportsGenreOption>,
    private val showMatchingState: MutableState<Boolean>,
) : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
        // A false argument does nothing, so switching off never resets the selected sport or the
        // show-matching state.
        if (enabled) {
            setSport(sportState, category)
            setShowMatching(showMatchingState, false)
        }
    }
}
