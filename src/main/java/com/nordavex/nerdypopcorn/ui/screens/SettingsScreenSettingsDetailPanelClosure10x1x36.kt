package com.nordavex.nerdypopcorn.ui.screens

/**
 * A callback taking one MenuAction, which it passes unchanged to selectMenuAction on the captured
 * target after casting that target to SettingsViewModel.
 */
internal class SettingsScreenSettingsDetailPanelClosure10x1x36(
    value: Any,
) : (com.nordavex.nerdypopcorn.settings.MenuAction) -> Unit {
    private val actionTarget = value

    override fun invoke(
        value: com.nordavex.nerdypopcorn.settings.MenuAction,
    ) {
        (actionTarget as SettingsViewModel).selectMenuAction(value)
    }
}
