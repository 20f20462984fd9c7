package com.nordavex.nerdypopcorn.ui.settings

/**
 * One callback receives the whole new settings value on each change.
 */
data class SportsHubSettingsActions(
    val onSettingsChanged: (SportsHubSettings) -> Unit
)
