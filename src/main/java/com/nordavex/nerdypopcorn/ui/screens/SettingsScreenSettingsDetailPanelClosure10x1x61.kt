/*
 * A four-argument callback that passes a ParentalPinAction and three strings, unchanged and in the
 * order received, to submitParentalPinAction on the captured target after casting that target to
 * SettingsViewModel.
 */
package com.nordavex.nerdypopcorn.ui.screens

internal class SettingsScreenSettingsDetailPanelClosure10x1x61(
    value: Any,
) : (com.nordavex.nerdypopcorn.ui.screens.ParentalPinAction, String, String, String) -> Unit {
    private val actionTarget = value

    override fun invoke(
        first: com.nordavex.nerdypopcorn.ui.screens.ParentalPinAction,
        second: String,
        third: String,
        fourth: String,
    ) {
        (actionTarget as SettingsViewModel).submitParentalPinAction(first, second, third, fourth)
    }
}
