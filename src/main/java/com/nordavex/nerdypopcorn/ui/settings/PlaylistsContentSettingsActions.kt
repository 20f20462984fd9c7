package com.nordavex.nerdypopcorn.ui.settings

import com.nordavex.nerdypopcorn.xtream.LiveStreamFormatMode

/**
 * Callbacks the playlists settings screen invokes; the last three default to no-ops so callers
 * without those controls can omit them.
 */
data class PlaylistsContentSettingsActions(
    val onManageSource: (sourceId: String) -> Unit,
    val onAddSource: () -> Unit,
    val onManageCategories: (contentType: String) -> Unit,
    val onReorderCategories: (contentType: String) -> Unit,
    val onUpdateAllPlaylists: () -> Unit,
    val onUpdateOnStartChanged: (Boolean) -> Unit,
    val onEditUserAgent: () -> Unit,
    val onEditRequestHeaders: () -> Unit = {},
    val onLiveStreamFormatChanged: (LiveStreamFormatMode) -> Unit = {},
    val onCreateSetupCode: () -> Unit = {},
)
