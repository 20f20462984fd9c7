/*
 * Adds a name tie-break to a wrapped comparator for series VodCategory values, private to this
 * file.
 */
package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.domain.VodCategory

private class M3uSeriesNameThenByComparator<T>(
    private val comparator: Comparator<T>,
) : Comparator<T> {
    override fun compare(
        a: T,
        b: T,
    ): Int {
        val comparatorResult = comparator.compare(a, b)
        // Names are compared only after the wrapped comparator ties, keeping its ordering primary.
        if (comparatorResult != 0) return comparatorResult
        val aName = (a as VodCategory).name
        val bName = (b as VodCategory).name
        return compareValues(aName, bName)
    }
}
