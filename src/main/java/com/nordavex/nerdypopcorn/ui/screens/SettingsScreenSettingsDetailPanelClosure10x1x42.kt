/*
 * A no-argument callback that casts its captured target to SettingsViewModel and calls
 * resetAllMenuLayouts each time it runs.
 */
package com.nordavex.nerdypopcorn.ui.screens

internal class SettingsScreenSettingsDetailPanelClosure10x1x42(
    value: Any,
) : () -> Unit {
    private val actionTarget = value

    override fun invoke() {
        (actionTarget as SettingsViewModel).resetAllMenuLayouts()
    }
}
