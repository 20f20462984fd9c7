/*
 * A callback taking one RemoteContext, which it passes unchanged to selectRemoteContext on the
 * captured target after casting that target to SettingsViewModel.
 */
package com.nordavex.nerdypopcorn.ui.screens

internal class SettingsScreenSettingsDetailPanelClosure10x1x32(
    value: Any,
) : (com.nordavex.nerdypopcorn.settings.RemoteContext) -> Unit {
    private val actionTarget = value

    override fun invoke(
        value: com.nordavex.nerdypopcorn.settings.RemoteContext,
    ) {
        (actionTarget as SettingsViewModel).selectRemoteContext(value)
    }
}
