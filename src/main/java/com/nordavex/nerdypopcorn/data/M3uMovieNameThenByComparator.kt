/*
 * Adds a name tie-break to a wrapped comparator for VodCategory values, kept private to this file.
 */
package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.domain.VodCategory

private class M3uMovieNameThenByComparator<T>(
    private val comparator: Comparator<T>,
) : Comparator<T> {
    override fun compare(
        a: T,
        b: T,
    ): Int {
        val comparatorResult = comparator.compare(a, b)
        // A nonzero primary result short-circuits, so names only order categories the wrapped
        // comparator treats as equal.
        if (comparatorResult != 0) return comparatorResult
        val aName = (a as VodCategory).name
        val bName = (b as VodCategory).name
        return compareValues(aName, bName)
    }
}
