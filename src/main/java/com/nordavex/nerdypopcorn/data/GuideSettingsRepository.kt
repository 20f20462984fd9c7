/*
 * Defines the guide settings contract: callers read the current settings from a state flow, and
 * each suspend setter changes one preference.
 */
package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.settings.GuideDensity
import com.nordavex.nerdypopcorn.settings.GuideSettings
import kotlinx.coroutines.flow.StateFlow

/**
 * Guide layout preferences: row density and whether the details panel is shown.
 */
interface GuideSettingsRepository {
    val settings: StateFlow<GuideSettings>

    suspend fun setDensity(density: GuideDensity)

    suspend fun setDetailsPanelVisible(visible: Boolean)
}
