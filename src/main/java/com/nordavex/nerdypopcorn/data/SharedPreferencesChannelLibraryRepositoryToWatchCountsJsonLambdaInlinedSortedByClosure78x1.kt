/*
 * Orders map entries by ascending string key and ignores values, which puts watch counts in
 * channel id order.
 */
package com.nordavex.nerdypopcorn.data

class SharedPreferencesChannelLibraryRepositoryToWatchCountsJsonLambdaInlinedSortedByClosure78x1 :
    Comparator<Map.Entry<String, *>> {
    override fun compare(lhs: Map.Entry<String, *>, rhs: Map.Entry<String, *>): Int {
        return compareValues(lhs.key, rhs.key)
    }
}
