/*
 * Adds a name tie-break to another comparator that sorts VodCategory values.
 */
package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.domain.VodCategory

internal class DirectMovieNameThenByComparator<T>(
    private val comparator: Comparator<T>,
) : Comparator<T> {
    override fun compare(
        a: T,
        b: T,
    ): Int {
        val comparatorResult = comparator.compare(a, b)
        // Only a tie from the wrapped comparator reaches the name comparison, so categories with
        // equal primary rank end up in natural name order.
        if (comparatorResult != 0) return comparatorResult
        val aName = (a as VodCategory).name
        val bName = (b as VodCategory).name
        return compareValues(aName, bName)
    }
}
