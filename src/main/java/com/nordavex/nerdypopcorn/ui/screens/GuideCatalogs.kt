package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.domain.Channel
import com.nordavex.nerdypopcorn.xtream.XtreamSource

/**
 * Bundles the channel list with the playlist scope it came from, so downstream consumers know
 * which sources the list covers.
 */
internal fun guideCatalogs(
    channels: List<Channel>,
    activeSource: XtreamSource?,
    sources: List<XtreamSource>,
    selectedSourceIds: Set<String>,
    multiPlaylist: Boolean,
): GuideChannelCatalogEmission = GuideChannelCatalogEmission(
    channels,
    scope = GuideChannelCatalogScope(
        multiPlaylistEnabled = multiPlaylist,
        sourceIds = if (multiPlaylist) {
            // Multi-playlist scope keeps the sources' order and drops any source that is
            // unselected or has live TV disabled; the result may be empty.
            sources.asSequence()
                .filter { source -> source.id in selectedSourceIds && source.contentSelection.liveTv }
                .map(XtreamSource::id)
                .toList()
        } else {
            // Single-playlist scope holds the active source, or nothing when there is no active
            // source or it has live TV off.
            listOfNotNull(activeSource?.takeIf { it.contentSelection.liveTv }?.id)
        },
    ),
)
