/*
 * Holds display labels for one sports multi-view channel; two of them are optional.
 */
package com.nordavex.nerdypopcorn.player

data class SportsMultiViewChannelDisplayInfo(
    val displayName: String,
    val detailLabel: String?,
    val playlistLabel: String?,
    val categoryLabels: List<String>,
)
