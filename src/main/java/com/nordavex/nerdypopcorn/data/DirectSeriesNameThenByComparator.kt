/*
 * Adds a name tie-break to another comparator that sorts series VodCategory values.
 */
package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.domain.VodCategory

internal class DirectSeriesNameThenByComparator<T>(
    private val comparator: Comparator<T>,
) : Comparator<T> {
    override fun compare(
        a: T,
        b: T,
    ): Int {
        val comparatorResult = comparator.compare(a, b)
        // Any nonzero primary result is returned unchanged; names decide order only when the
        // wrapped comparator returns zero.
        if (comparatorResult != 0) return comparatorResult
        val aName = (a as VodCategory).name
        val bName = (b as VodCategory).name
        return compareValues(aName, bName)
    }
}
