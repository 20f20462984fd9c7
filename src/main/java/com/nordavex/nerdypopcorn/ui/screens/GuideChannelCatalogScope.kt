/*
 * Records whether multiple playlists are enabled and which source ids a channel catalog covers.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.ui.TextJoiner

data class GuideChannelCatalogScope(
    val multiPlaylistEnabled: Boolean,
    val sourceIds: List<String>
) {
    /**
     * Built from the mode word, a colon and the comma-joined source ids.
     */
    val logLabel: String
        get() = TextJoiner.join(
            if (multiPlaylistEnabled) "multi" else "single",
            ":",
            sourceIds.joinToString(",")
        )
}
