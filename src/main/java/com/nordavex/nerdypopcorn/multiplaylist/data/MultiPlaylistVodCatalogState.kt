/*
 * Declares two StateFlows: the combined home state and the list of per-source sections.
 */
package com.nordavex.nerdypopcorn.multiplaylist.data

import kotlinx.coroutines.flow.StateFlow

/**
 * Home state and per-source sections are exposed separately.
 */
interface MultiPlaylistVodCatalogState {
    val homeState: StateFlow<MultiPlaylistVodHomeState>

    val sourceSections: StateFlow<List<MultiPlaylistVodSourceSection>>
}
