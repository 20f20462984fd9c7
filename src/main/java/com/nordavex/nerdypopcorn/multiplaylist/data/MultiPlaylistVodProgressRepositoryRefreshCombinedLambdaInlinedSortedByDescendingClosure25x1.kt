/*
 * Supplies a descending comparator on lastWatchedEpochMillis, casting each generic argument to
 * ContinueWatchingItem before comparing.
 */
package com.nordavex.nerdypopcorn.multiplaylist.data

import com.nordavex.nerdypopcorn.domain.ContinueWatchingItem

// Orders continue-watching items by last watched time, newest first
class MultiPlaylistVodProgressRepositoryRefreshCombinedLambdaInlinedSortedByDescendingClosure25x1<T> : Comparator<T> {
    /**
     * Arguments are swapped, so with a=100 and b=200, compareValues(200, 100) is positive and a
     * sorts after b; any other type fails the cast.
     */
    override fun compare(a: T, b: T): Int =
        compareValues(
            (b as ContinueWatchingItem).lastWatchedEpochMillis,
            (a as ContinueWatchingItem).lastWatchedEpochMillis
        )
}
