/*
 * Shows a league's logo by passing the possibly null logo URL and the league's label to
 * LeaguePreferenceLogo.
 */
package com.nordavex.nerdypopcorn.ui.settings

import androidx.compose.runtime.Composable
import com.nordavex.nerdypopcorn.domain.SportsLeagueOption

class SportsPreferencesPanelSportsPreferencesPanelClosure2x2x1x3x3x1x4x4(
    private val logo: String?,
    private val league: SportsLeagueOption,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        LeaguePreferenceLogo(url = logo, label = league.label)
    }
}
