/*
 * Adds episodeNumber as a tiebreak to a given comparator: only equal primary results reach it, and
 * a missing episode number counts as Int.MAX_VALUE.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.domain.Episode
import kotlin.comparisons.compareValues

internal class VodLibraryScreenFirstPlayableEpisodeLambdaInlinedThenByClosure1633x1<T>(
    private val comparator: Comparator<T>,
) : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
            val compare = comparator.compare(o1, o2)
            if (compare != 0) return compare
            // Episodes without a number sort last.
            return compareValues((o1 as Episode).episodeNumber ?: Int.MAX_VALUE, (o2 as Episode).episodeNumber ?: Int.MAX_VALUE)
    }
}
