/*
 * Holds a source id, hub settings, a time-zone string and lists of event groups mapped by string
 * key.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.settings.SportsHubSettings

internal data class SportsPreparedPresentation(
    val sourceId: String?,
    val settings: SportsHubSettings,
    val timeZone: String,
    val windows: Map<String, List<SportsEventGroup>>,
)
