package com.nordavex.nerdypopcorn.data

import java.util.Comparator

internal class DataStoreSettingsRepositoryToChannelSortingOverrideStringInlinedSortedByClosure<T> : Comparator<T> {
    /**
     * Orders entries by their first string; both items must be Pairs with a String there, or
     * the cast throws.
     */
    override fun compare(left: T, right: T): Int =
        compareValues((left as Pair<*, *>).first as String, (right as Pair<*, *>).first as String)
}
