/*
 * Bundles the settings, the source's id (null when there is no source), the active playlist ids
 * and the multi-playlist flag into one GuideSettingsProjectionInput.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.settings.AppSettings
import com.nordavex.nerdypopcorn.xtream.XtreamSource

internal class GuideViewModelClosure8x1 :
    suspend (AppSettings, XtreamSource?, Set<String>, Boolean) -> GuideSettingsProjectionInput {
    override suspend fun invoke(
        settings: AppSettings,
        source: XtreamSource?,
        activePlaylistIds: Set<String>,
        multiPlaylistEnabled: Boolean
    ): GuideSettingsProjectionInput = GuideSettingsProjectionInput(
        settings,
        source?.id,
        activePlaylistIds,
        multiPlaylistEnabled
    )
}
