/*
 * Comparator that orders items cast to LiveCategory by ascending sortOrder; items of any other
 * type throw ClassCastException.
 */
package com.nordavex.nerdypopcorn.settings

import com.nordavex.nerdypopcorn.domain.LiveCategory

class LiveTvSourceOrganizationResolvedCategoriesInlinedSortedByClosure<T> : Comparator<T> {
    override fun compare(first: T, second: T): Int {
        return compareValues((first as LiveCategory).sortOrder, (second as LiveCategory).sortOrder)
    }
}
