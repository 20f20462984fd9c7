package com.nordavex.nerdypopcorn.ui.screens.settings

import com.nordavex.nerdypopcorn.testing.AppHarness

/** Opens the Settings category [label] from the main menu. */
internal fun AppHarness<*>.openSettings(label: String) {
    press("Settings")
    press(label)
}
