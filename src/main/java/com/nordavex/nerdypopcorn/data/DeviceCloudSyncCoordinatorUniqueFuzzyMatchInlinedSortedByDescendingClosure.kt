package com.nordavex.nerdypopcorn.data

/**
 * Orders pairs by their numeric second value, highest first.
 */
class DeviceCloudSyncCoordinatorUniqueFuzzyMatchInlinedSortedByDescendingClosure<T> : Comparator<T> {
    /**
     * Right is compared against left to sort descending; for example seconds 0.4 and 0.9 order as
     * 0.9 then 0.4.
     */
    override fun compare(left: T, right: T): Int =
        compareValues(
            ((right as Pair<*, *>).second as Number).toDouble(),
            ((left as Pair<*, *>).second as Number).toDouble(),
        )
}
