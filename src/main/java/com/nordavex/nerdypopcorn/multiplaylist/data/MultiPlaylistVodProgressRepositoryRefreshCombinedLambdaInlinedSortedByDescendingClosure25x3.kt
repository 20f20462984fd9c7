package com.nordavex.nerdypopcorn.multiplaylist.data

import com.nordavex.nerdypopcorn.domain.MovieSummary
import com.nordavex.nerdypopcorn.domain.VodPlaybackProgress

// Orders movies by the last watched time of their matching progress record, newest first;
// movies without a record count as never watched
class MultiPlaylistVodProgressRepositoryRefreshCombinedLambdaInlinedSortedByDescendingClosure25x3<T>(
    internal val movieRecords: List<VodPlaybackProgress.Movie>
) : Comparator<T> {
    override fun compare(a: T, b: T): Int {
        val second = b as MovieSummary
        // Records are matched on both sourceId and movieStreamId, and the first match wins if
        // duplicates exist; each comparison scans the whole list.
        val secondRecord = movieRecords.firstOrNull {
            it.sourceId == second.sourceId && it.movieStreamId == second.movieStreamId
        }
        // A missing record becomes 0L, so unwatched movies sort last behind any real timestamp.
        val secondWatched = secondRecord?.lastWatchedEpochMillis ?: 0L
        val first = a as MovieSummary
        val firstRecord = movieRecords.firstOrNull {
            it.sourceId == first.sourceId && it.movieStreamId == first.movieStreamId
        }
        // b before a gives newest first, e.g. times 500 and 0 put the 500 movie ahead.
        return compareValues(secondWatched, firstRecord?.lastWatchedEpochMillis ?: 0L)
    }
}
