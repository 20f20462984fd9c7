package com.nordavex.nerdypopcorn.multiplaylist.data

/** Active-playlist VOD source scope. */
internal data class ActiveVodSources(
    val movieSourceIds: List<String>,
    val seriesSourceIds: List<String>,
    val enabled: Boolean,
)
