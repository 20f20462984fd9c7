/*
 * An Int callback that passes each value unchanged to openRemoteActionPicker on the captured
 * target, cast to SettingsViewModel.
 */
package com.nordavex.nerdypopcorn.ui.screens

internal class SettingsScreenSettingsDetailPanelClosure10x1x33(
    value: Any,
) : (Int) -> Unit {
    private val actionTarget = value

    override fun invoke(
        value: Int,
    ) {
        (actionTarget as SettingsViewModel).openRemoteActionPicker(value)
    }
}
