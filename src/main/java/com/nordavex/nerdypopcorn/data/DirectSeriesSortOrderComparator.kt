/*
 * Orders VodCategory values by ascending sortOrder, returning zero for equal orders so a wrapping
 * name comparator can settle them.
 */
package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.domain.VodCategory

internal class DirectSeriesSortOrderComparator<T> : Comparator<T> {
    override fun compare(
        a: T,
        b: T,
    ): Int {
        val aSort = (a as VodCategory).sortOrder
        val bSort = (b as VodCategory).sortOrder
        return compareValues(aSort, bSort)
    }
}
