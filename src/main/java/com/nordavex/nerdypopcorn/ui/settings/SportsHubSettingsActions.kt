/*
 * Wraps a single callback that receives a new SportsHubSettings value.
 */
package com.nordavex.nerdypopcorn.ui.settings

import com.nordavex.nerdypopcorn.settings.SportsHubSettings

data class SportsHubSettingsActions(
    val onSettingsChanged: (SportsHubSettings) -> Unit
)
