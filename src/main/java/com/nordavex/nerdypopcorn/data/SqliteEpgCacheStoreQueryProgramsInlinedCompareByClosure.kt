/*
 * Orders values by the channelId of each, after casting both to EpgProgram; a value of any other
 * type fails the cast.
 */
package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.domain.EpgProgram

class SqliteEpgCacheStoreQueryProgramsInlinedCompareByClosure<T> : Comparator<T> {
    override fun compare(objectA: T, objectB: T): Int {
        return compareValues((objectA as EpgProgram).channelId, (objectB as EpgProgram).channelId)
    }
}
