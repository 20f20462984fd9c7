/*
 * Orders episodes by the wrapped comparator first and, only when it reports a tie, by episodeId,
 * so ties break the same way each time.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.domain.Episode

import java.util.Comparator

internal class VodLibraryScreenFirstPlayableEpisodeLambdaInlinedThenByClosure1633x2(
    private val thenBy: Comparator<Episode>
) : Comparator<Episode> {
    override fun compare(a: Episode, b: Episode): Int {
        return thenBy.compare(a, b)
            .takeIf { it != 0 }
            ?: compareValues(a.episodeId, b.episodeId)
    }
}
