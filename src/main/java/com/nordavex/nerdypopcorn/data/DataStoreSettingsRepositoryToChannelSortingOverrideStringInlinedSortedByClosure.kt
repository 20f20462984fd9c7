package com.nordavex.nerdypopcorn.data

import java.util.Comparator

internal class DataStoreSettingsRepositoryToChannelSortingOverrideStringInlinedSortedByClosure<T> : Comparator<T> {
    /**
     * Orders entries by their string field m; both items must be wa.g_2 with a String there, or
     * the cast throws.
     */
    override fun compare(left: T, right: T): Int =
        compareValues((left as wa.g_2<*, *>).m as String, (right as wa.g_2<*, *>).m as String)
}
