/*
 * Names one source and the content types to refresh for it.
 */
package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.xtream.PlaylistContentSelection

data class ManagedSourceRefreshRequest(
    val sourceId: String,
    val contentSelection: PlaylistContentSelection
)
