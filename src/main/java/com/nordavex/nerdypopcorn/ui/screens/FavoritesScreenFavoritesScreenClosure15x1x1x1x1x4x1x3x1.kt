/*
 * Exposes requestFavoriteSportsRecording as a (SportsEvent) -> Unit, holding the current time
 * state, the error message state and the pending recording group state.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.nordavex.nerdypopcorn.data.SportsEvent

// Reference to requestFavoriteSportsRecording bound to the screen's captured state.
internal class FavoritesScreenFavoritesScreenClosure15x1x1x1x1x4x1x3x1(
    @JvmField val sportsNowDelegate: State<Long>,
    @JvmField val favoriteSportsTuneErrorDelegate: MutableState<String?>,
    @JvmField val pendingSportsRecordingEventGroupDelegate: MutableState<SportsEventGroup?>,
) : (SportsEvent) -> Unit {
    override fun invoke(p0: SportsEvent) {
        // Forwards the three holders and then the event. Any error text or pending group is set by
        // the callee through these same MutableState objects.
        requestFavoriteSportsRecording(
            sportsNowDelegate,
            favoriteSportsTuneErrorDelegate,
            pendingSportsRecordingEventGroupDelegate,
            p0,
        )
    }
}
