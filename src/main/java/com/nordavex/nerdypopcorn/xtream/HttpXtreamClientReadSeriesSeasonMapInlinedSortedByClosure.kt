/*
 * Orders seasons by ascending seasonNumber; equal numbers compare as 0.
 */
package com.nordavex.nerdypopcorn.xtream

import com.nordavex.nerdypopcorn.domain.Season

class HttpXtreamClientReadSeriesSeasonMapInlinedSortedByClosure : Comparator<Season> {
    override fun compare(
        o1: Season,
        o2: Season,
    ): Int = compareValuesBy(o1, o2) { season -> season.seasonNumber }
}
