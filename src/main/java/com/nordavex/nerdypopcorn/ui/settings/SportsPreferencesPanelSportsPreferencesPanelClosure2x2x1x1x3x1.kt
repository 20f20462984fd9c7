/*
 * Packages a call to leave as a no-argument function: the dirty flag, both callbacks, exit focus,
 * saved settings and draft state are captured when it is built and passed unchanged on each
 * invocation.
 */
package com.nordavex.nerdypopcorn.ui.settings

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import com.nordavex.nerdypopcorn.settings.SportsHubSettings

class SportsPreferencesPanelSportsPreferencesPanelClosure2x2x1x1x3x1(
    private val dirty: Boolean,
    private val onExit: () -> Unit,
    private val onOpenPopup: (String, SettingsPopupSpec, FocusRequester) -> Unit,
    private val exitFocus: FocusRequester,
    private val settings: SportsHubSettings,
    private val draftState: MutableState<SportsHubSettings>,
) : () -> Unit {
    override fun invoke() = leave(dirty, onExit, onOpenPopup, exitFocus, settings, draftState)
}
