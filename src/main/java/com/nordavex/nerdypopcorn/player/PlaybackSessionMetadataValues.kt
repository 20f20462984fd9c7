/*
 * Display metadata for a session; artist, description and artwork are optional.
 */
package com.nordavex.nerdypopcorn.player

internal data class PlaybackSessionMetadataValues(
    val title: String,
    val artist: String?,
    val sourceName: String,
    val description: String?,
    val artworkUrl: String?,
)
