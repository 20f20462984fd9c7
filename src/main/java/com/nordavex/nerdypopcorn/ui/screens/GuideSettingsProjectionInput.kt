package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.settings.AppSettings

/**
 * Groups the values from which the guide settings are projected.
 */
internal data class GuideSettingsProjectionInput(
    val settings: AppSettings,
    val sourceId: String?,
    val activePlaylistIds: Set<String>,
    val multiPlaylistEnabled: Boolean
)
