/*
 * A Boolean callback that hands each value it receives to setAdvancedMenuActionsVisible on the
 * captured target, cast to SettingsViewModel.
 */
package com.nordavex.nerdypopcorn.ui.screens

internal class SettingsScreenSettingsDetailPanelClosure10x1x41(
    value: Any,
) : (Boolean) -> Unit {
    private val actionTarget = value

    override fun invoke(
        value: Boolean,
    ) {
        (actionTarget as SettingsViewModel).setAdvancedMenuActionsVisible(value)
    }
}
