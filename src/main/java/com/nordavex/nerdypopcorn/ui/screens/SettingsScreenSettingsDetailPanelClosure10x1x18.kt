/*
 * Passes a chosen EPG update interval, in hours, to the view model's setEpgUpdateIntervalHours.
 */
package com.nordavex.nerdypopcorn.ui.screens

internal class SettingsScreenSettingsDetailPanelClosure10x1x18(
    private val receiver: SettingsViewModel,
) : (Int) -> Unit {
    override fun invoke(p0: Int) {
        receiver.setEpgUpdateIntervalHours(p0)
    }
}
