package com.nordavex.nerdypopcorn.ui.screens

/**
 * A callback taking one MenuContext, which it passes unchanged to selectMenuContext on the
 * captured target after casting that target to SettingsViewModel.
 */
internal class SettingsScreenSettingsDetailPanelClosure10x1x35(
    value: Any,
) : (com.nordavex.nerdypopcorn.settings.MenuContext) -> Unit {
    private val actionTarget = value

    override fun invoke(
        value: com.nordavex.nerdypopcorn.settings.MenuContext,
    ) {
        (actionTarget as SettingsViewModel).selectMenuContext(value)
    }
}
