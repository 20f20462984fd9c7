/*
 * Filters stored badges to the playlist scope and re-keys them by encoded source-and-channel key
 * or by bare channel id.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.domain.LearnedLiveQualityBadge
import com.nordavex.nerdypopcorn.multiplaylist.domain.QualifiedChannelKey
import com.nordavex.nerdypopcorn.xtream.XtreamSource

internal fun selectLiveQualityBadges(
    activeSource: XtreamSource?,
    selectedSourceIds: Set<String>,
    allSources: Boolean,
    storedBadges: Map<String, LearnedLiveQualityBadge>,
): Map<String, LearnedLiveQualityBadge> = when {
    // Checked first, so the active source is ignored here; encoded keys keep equal channel ids
    // from different sources apart.
    allSources -> storedBadges.values
        .asSequence()
        .filter { badge -> badge.sourceId in selectedSourceIds }
        .associateBy { badge ->
            QualifiedChannelKey(
                sourceId = badge.sourceId,
                channelId = badge.channelId,
            ).encode()
        }

    // If two badges share a channel id, the last one is kept.
    activeSource?.id != null -> storedBadges.values
        .asSequence()
        .filter { badge -> badge.sourceId == activeSource.id }
        .associateBy(LearnedLiveQualityBadge::channelId)

    else -> emptyMap()
}
