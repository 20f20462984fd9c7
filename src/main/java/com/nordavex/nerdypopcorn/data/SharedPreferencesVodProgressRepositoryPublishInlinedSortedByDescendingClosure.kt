package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.domain.VodPlaybackProgress

// Orders progress entries with the most recently watched first.
class SharedPreferencesVodProgressRepositoryPublishInlinedSortedByDescendingClosure : Comparator<VodPlaybackProgress> {
    /**
     * Swapped arguments make the newest timestamp sort first, e.g. 2000 before 1000.
     */
    override fun compare(a: VodPlaybackProgress, b: VodPlaybackProgress): Int =
        compareValues(b.lastWatchedEpochMillis, a.lastWatchedEpochMillis)
}
