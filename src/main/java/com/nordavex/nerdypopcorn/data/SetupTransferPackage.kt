/*
 * Carries what a redeemed setup code delivers: expiry, the primary credentials, an optional backup
 * JSON string, an optional managed profile link, and the playlist and EPG source lists.
 */
package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.multiepg.PlaylistEpgSource
import com.nordavex.nerdypopcorn.xtream.XtreamCredentials

/**
 * When no source list is passed, sources defaults to a single enabled primary entry with an empty
 * id that wraps credentials, the same shape as the fallback in toSetupTransferSources.
 */
data class SetupTransferPackage(
    val code: String,
    val createdAt: String?,
    val expiresAt: String,
    val credentials: XtreamCredentials,
    val backupJson: String?,
    val managedProfile: ManagedSetupProfileLink? = null,
    val hasAuthoritativeSourceList: Boolean = false,
    val sources: List<SetupTransferSource> = listOf(
        SetupTransferSource(
            id = "",
            displayName = "Primary playlist",
            enabled = true,
            primary = true,
            credentials = credentials
        )
    ),
    val epgSources: List<PlaylistEpgSource> = emptyList()
)
