/*
 * Groups multi-playlist state into one immutable value; as a data class, two snapshots are equal
 * when all five fields match.
 */
package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.xtream.XtreamSource

internal data class MultiPlaylistRuntimeSnapshot(
    val loaded: Boolean,
    val source: XtreamSource?,
    val sources: List<XtreamSource>,
    val activeIds: Set<String>,
    val runtimeEnabled: Boolean,
)
