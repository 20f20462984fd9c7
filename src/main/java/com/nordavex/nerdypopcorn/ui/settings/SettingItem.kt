package com.nordavex.nerdypopcorn.ui.settings

/**
 * One settings row. The renderer reads the fields, dispatches by [controlType],
 * and fires [onOpenPopup] / [onToggle] / [onRun] as needed.
 */
data class SettingItem(
    val id: String,
    val label: String,
    val subtitle: String? = null,
    val controlType: SettingControlType,

    /** Display string for the row's trailing text, or null for none. */
    val currentValue: () -> String? = { null },
    /** Options offered by the row. */
    val options: () -> List<SettingOption> = { emptyList() },
    /** Whether the row is enabled. */
    val enabled: () -> Boolean = { true },

    /** Current toggle state, read through a getter so it stays dynamic. */
    val toggleValue: (() -> Boolean)? = null,
    /** Fires with the new toggle state. */
    val onToggle: ((Boolean) -> Unit)? = null,
    /** Builds the popup the row opens; a null spec opens nothing. */
    val onOpenPopup: (() -> SettingsPopupSpec?)? = null,
    /** Fires when the row's action should run. */
    val onRun: (() -> Unit)? = null,
)
