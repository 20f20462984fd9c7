/*
 * Lists the decade choices of the catalog filter, from the 1970s up to the 2020s, plus All, which
 * applies no bound.
 */
package com.nordavex.nerdypopcorn.domain

/**
 * Release-decade filter choices; startYear is inclusive and endYearExclusive exclusive, and All
 * carries no bounds.
 */
enum class VodDecadeFilter(val label: String, val startYear: Int?, val endYearExclusive: Int?) {
    All("All", null, null),
    /**
     * A release year y matches when 2020 <= y < 2030; e.g. 2019 falls in Decade2010s instead.
     */
    Decade2020s("2020s", 2020, 2030),
    Decade2010s("2010s", 2010, 2020),
    Decade2000s("2000s", 2000, 2010),
    Decade1990s("1990s", 1990, 2000),
    Decade1980s("1980s", 1980, 1990),
    Decade1970s("1970s", 1970, 1980),
}
