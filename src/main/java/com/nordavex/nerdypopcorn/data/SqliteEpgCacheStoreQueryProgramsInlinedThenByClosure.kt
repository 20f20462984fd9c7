/*
 * Runs the given comparator first and falls back to startsAtEpochMillis only on a tie.
 */
package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.domain.EpgProgram

class SqliteEpgCacheStoreQueryProgramsInlinedThenByClosure<T>(
    val thenByComparator: Comparator<T>
) : Comparator<T> {
    override fun compare(objectA: T, objectB: T): Int {
        val result = thenByComparator.compare(objectA, objectB)
        // Example: equal channel IDs give 0 here, so starts of 1000 and 2000 put the earlier
        // program first.
        if (result != 0) return result
        return compareValues(
            (objectA as EpgProgram).startsAtEpochMillis,
            (objectB as EpgProgram).startsAtEpochMillis
        )
    }
}
