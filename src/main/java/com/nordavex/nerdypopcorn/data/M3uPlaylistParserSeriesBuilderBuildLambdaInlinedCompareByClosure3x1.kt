/*
 * Sorts episodes by ascending episode number. Episodes without a number count as Int.MAX_VALUE, so
 * they sort last.
 */
package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.domain.Episode
import kotlin.comparisons.compareValues

class M3uPlaylistParserSeriesBuilderBuildLambdaInlinedCompareByClosure3x1 : Comparator<Episode> {
    override fun compare(first: Episode, second: Episode): Int {
        return compareValues(first.episodeNumber ?: Int.MAX_VALUE, second.episodeNumber ?: Int.MAX_VALUE)
    }
}
