/*
 * Bundles a nullable source id, the sports hub settings and an event list into one data-class
 * value compared by all three fields.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.data.SportsEvent
import com.nordavex.nerdypopcorn.settings.SportsHubSettings

internal data class SportsEligibleSnapshot(
    val sourceId: String?,
    val settings: SportsHubSettings,
    val events: List<SportsEvent>,
)
