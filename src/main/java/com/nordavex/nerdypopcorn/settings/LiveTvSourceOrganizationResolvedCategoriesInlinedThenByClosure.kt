package com.nordavex.nerdypopcorn.settings

// Falls back to the default rank when the base comparator sees the categories as equal;
// categories without a rank go last.
class LiveTvSourceOrganizationResolvedCategoriesInlinedThenByClosure<T>(
    private val baseComparator: Comparator<T>,
    private val defaultRanks: Map<String, Int>,
) : Comparator<T> {
    override fun compare(first: T, second: T): Int {
        // The base order always wins; default ranks only break its ties.
        val compare = baseComparator.compare(first, second)
        if (compare != 0) {
            return compare
        }
        // Unranked ids get Int.MAX_VALUE, so ranks 2 and none compare as 2 before last. Two
        // unranked categories return 0.
        val firstRank = defaultRanks[(first as ResolvedLiveTvCategory).id] ?: Int.MAX_VALUE
        val secondRank = defaultRanks[(second as ResolvedLiveTvCategory).id] ?: Int.MAX_VALUE
        return compareValues(firstRank, secondRank)
    }
}
