/*
 * Holds a matched item together with its index entry and the score used to rank it.
 */
package com.nordavex.nerdypopcorn.search

data class RankedSearchResult<T>(
    val item: T,
    val indexEntry: SearchIndexEntry,
    val score: EntertainmentSearchScore,
)
