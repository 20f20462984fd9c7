package com.nordavex.nerdypopcorn.settings

// Orders categories by their explicit rank; categories without a rank go last.
class LiveTvSourceOrganizationResolvedCategoriesInlinedCompareByClosure<T>(
    private val explicitRanks: Map<String, Int>,
) : Comparator<T> {
    override fun compare(first: T, second: T): Int {
        // Both elements must be ResolvedLiveTvCategory or the cast throws. A missing id ranks
        // Int.MAX_VALUE, so unranked ties among themselves.
        val firstRank = explicitRanks[(first as ResolvedLiveTvCategory).id] ?: Int.MAX_VALUE
        val secondRank = explicitRanks[(second as ResolvedLiveTvCategory).id] ?: Int.MAX_VALUE
        return compareValues(firstRank, secondRank)
    }
}
