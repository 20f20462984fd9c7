/*
 * Supplies a descending comparator on lastWatchedEpochMillis, casting each generic argument to
 * ContinueWatchingItem before comparing.
 */
package com.nordavex.nerdypopcorn.multiplaylist.data

import com.nordavex.nerdypopcorn.domain.ContinueWatchingItem

// Orders continue-watching items by last watched time, newest first
class MultiPlaylistVodProgressRepositoryRefreshCombinedLambdaInlinedSortedByDescendingClosure25x2<T> : Comparator<T> {
    /**
     * Passing b first reverses natural order: with a=300 and b=50, compareValues(50, 300) is
     * negative, so a sorts first; other types throw ClassCastException.
     */
    override fun compare(a: T, b: T): Int =
        compareValues(
            (b as ContinueWatchingItem).lastWatchedEpochMillis,
            (a as ContinueWatchingItem).lastWatchedEpochMillis
        )
}
