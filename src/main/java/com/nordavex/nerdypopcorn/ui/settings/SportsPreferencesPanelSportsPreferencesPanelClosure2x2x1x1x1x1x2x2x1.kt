/*
 * A callback with no arguments that passes all its captured values to leave, which runs the exit
 * logic for the sports preferences panel.
 */
package com.nordavex.nerdypopcorn.ui.settings

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import com.nordavex.nerdypopcorn.settings.SportsHubSettings

/**
 * dirty is a plain Boolean fixed when the callback is built, so later edits to the draft do not
 * change the value that leave receives.
 */
internal class SportsPreferencesPanelSportsPreferencesPanelClosure2x2x1x1x1x1x2x2x1(
    private val dirty: Boolean,
    private val onExit: () -> Unit,
    private val onOpenPopup: (String, SettingsPopupSpec, FocusRequester) -> Unit,
    private val exitFocus: FocusRequester,
    private val settings: SportsHubSettings,
    private val draftState: MutableState<SportsHubSettings>,
) : () -> Unit {
    override fun invoke() {
        leave(dirty, onExit, onOpenPopup, exitFocus, settings, draftState)
    }
}
