package com.nordavex.nerdypopcorn.ui.screens

/**
 * A no-argument callback that casts its captured target to SettingsViewModel and calls
 * moveSelectedMenuActionUp each time it runs.
 */
internal class SettingsScreenSettingsDetailPanelClosure10x1x38(
    value: Any,
) : () -> Unit {
    private val actionTarget = value

    override fun invoke() {
        (actionTarget as SettingsViewModel).moveSelectedMenuActionUp()
    }
}
