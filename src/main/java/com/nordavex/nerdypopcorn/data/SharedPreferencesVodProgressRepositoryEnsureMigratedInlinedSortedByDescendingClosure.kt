package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.domain.VodPlaybackProgress

// Orders progress entries with the most recently watched first.
class SharedPreferencesVodProgressRepositoryEnsureMigratedInlinedSortedByDescendingClosure : Comparator<VodPlaybackProgress> {
    /**
     * Arguments are swapped so larger timestamps sort first, e.g. 2000 comes before 1000.
     */
    override fun compare(a: VodPlaybackProgress, b: VodPlaybackProgress): Int =
        compareValues(b.lastWatchedEpochMillis, a.lastWatchedEpochMillis)
}
