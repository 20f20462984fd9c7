/*
 * Orders Episode values by ascending seasonNumber using compareValues, which ranks null below any
 * number; a non-Episode element fails the cast.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.domain.Episode
import kotlin.comparisons.compareValues

internal class VodLibraryScreenFirstPlayableEpisodeLambdaInlinedCompareByClosure1633x1<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
            return compareValues((o1 as Episode).seasonNumber, (o2 as Episode).seasonNumber)
    }
}
