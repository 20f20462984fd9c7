package com.nordavex.nerdypopcorn.ui.screens

/**
 * A callback taking one ManagedCategoryScope, which it passes unchanged to openCategoryReorder on
 * the captured target; the target is cast to SettingsViewModel on every call.
 */
internal class SettingsScreenSettingsDetailPanelClosure10x1x5(
    value: Any,
) : (com.nordavex.nerdypopcorn.ui.screens.ManagedCategoryScope) -> Unit {
    private val actionTarget = value

    override fun invoke(
        value: com.nordavex.nerdypopcorn.ui.screens.ManagedCategoryScope,
    ) {
        (actionTarget as SettingsViewModel).openCategoryReorder(value)
    }
}
