/*
 * Holds one playlist source's id, name, enabled and primary flags and Xtream credentials.
 */
package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.xtream.XtreamCredentials

data class ManagedSetupPlaylistSourceSnapshot(
    val id: String,
    val displayName: String,
    val enabled: Boolean,
    val primary: Boolean,
    val credentials: XtreamCredentials,
)
