/*
 * Wraps requestFavoriteSportsRecording as a (SportsEvent) -> Unit callback that holds the three
 * state objects it needs and passes each invoked event through.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.nordavex.nerdypopcorn.data.SportsEvent

// Reference to requestFavoriteSportsRecording bound to the screen's captured state.
internal class FavoritesScreenFavoritesScreenClosure15x1x1x1x1x3x5x1(
    @JvmField val sportsNowDelegate: State<Long>,
    @JvmField val favoriteSportsTuneErrorDelegate: MutableState<String?>,
    @JvmField val pendingSportsRecordingEventGroupDelegate: MutableState<SportsEventGroup?>,
) : (SportsEvent) -> Unit {
    override fun invoke(p0: SportsEvent) {
        // The holders themselves are forwarded, not their values, so the callee reads
        // sportsNowDelegate and can write the two MutableState fields at call time.
        requestFavoriteSportsRecording(
            sportsNowDelegate,
            favoriteSportsTuneErrorDelegate,
            pendingSportsRecordingEventGroupDelegate,
            p0,
        )
    }
}
