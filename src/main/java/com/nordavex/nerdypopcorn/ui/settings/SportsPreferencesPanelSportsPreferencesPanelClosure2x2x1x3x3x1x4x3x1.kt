/*
 * Toggles one league for the current sport by replacing the whole draft value, so anything reading
 * draftState sees a new settings object.
 */
package com.nordavex.nerdypopcorn.ui.settings

import androidx.compose.runtime.MutableState
import com.nordavex.nerdypopcorn.domain.SportsGenreOption
import com.nordavex.nerdypopcorn.domain.SportsLeagueOption
import com.nordavex.nerdypopcorn.settings.SportsHubSettings

class SportsPreferencesPanelSportsPreferencesPanelClosure2x2x1x3x3x1x4x3x1(
    private val selected: Boolean,
    private val included: Set<String>,
    private val league: SportsLeagueOption,
    private val draftState: MutableState<SportsHubSettings>,
    private val sportState: MutableState<SportsGenreOption>,
) : () -> Unit {
    override fun invoke() {
        // selected and included are the values captured at construction and are not re-read from
        // the draft, while the sport is read at click time; for example included {a, b} with
        // league b selected gives {a}.
        draftState.value =
            draftState.value.withSelectedLeagueValues(
                sportValue = sportState.value.value,
                // A selected league is removed on click, an unselected one is added.
                values = if (selected) included - league.value else included + league.value,
            )
    }
}
