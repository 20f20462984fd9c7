package com.nordavex.nerdypopcorn.multiplaylist.settings

data class MultiPlaylistSettings(
    val enabled: Boolean = true,
    val firstEnableNoticeShown: Boolean = false,
)

/**
 * Runtime state starts from the value stored on disk.
 */
fun initialMultiPlaylistRuntimeEnabled(enabledOnDisk: Boolean): Boolean = enabledOnDisk

/**
 * Runtime enabled flag; it follows [initialEnabled] and does not read the loaded [settings].
 */
@Suppress("UNUSED_PARAMETER")
fun multiPlaylistRuntimeEnabled(
    initialEnabled: Boolean,
    settings: MultiPlaylistSettings,
): Boolean = initialEnabled

/**
 * Activation can be toggled only when multi-playlist is enabled, the source id is not blank
 * and it differs from the active source.
 */
fun playlistActivationToggleAllowed(
    multiPlaylistEnabled: Boolean,
    sourceId: String,
    activeSourceId: String?,
): Boolean = multiPlaylistEnabled && !sourceId.isNullOrBlank() && sourceId != activeSourceId
