/*
 * A callback with no arguments that, when run, makes the captured category the selected sport
 * through sportState.
 */
package com.nordavex.nerdypopcorn.ui.settings

import androidx.compose.runtime.MutableState
import com.nordavex.nerdypopcorn.domain.SportsGenreOption

internal class SportsPreferencesPanelSportsPreferencesPanelClosure2x2x1x1x1x1x2x1x1(
    private val category: SportsGenreOption,
    private val sportState: MutableState<SportsGenreOption>,
    private val showMatchingState: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        setSport(sportState, category)
        // Show-matching is always set to false after the sport is set.
        setShowMatching(showMatchingState, false)
    }
}
