/*
 * Compares VodCategory values by ascending sortOrder using compareValues; equal orders give zero.
 */
package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.domain.VodCategory

private class M3uMovieSortOrderComparator<T> : Comparator<T> {
    override fun compare(
        a: T,
        b: T,
    ): Int {
        val aSort = (a as VodCategory).sortOrder
        val bSort = (b as VodCategory).sortOrder
        return compareValues(aSort, bSort)
    }
}
