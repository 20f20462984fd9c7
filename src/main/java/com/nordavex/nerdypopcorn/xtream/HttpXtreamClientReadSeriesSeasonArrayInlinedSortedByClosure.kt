/*
 * Orders map entries by their Int key, ascending; entry values are ignored.
 */
package com.nordavex.nerdypopcorn.xtream

class HttpXtreamClientReadSeriesSeasonArrayInlinedSortedByClosure :
    Comparator<Map.Entry<Int, *>> {
    override fun compare(
        o1: Map.Entry<Int, *>,
        o2: Map.Entry<Int, *>,
    ): Int = compareValuesBy(o1, o2) { entry -> entry.key }
}
