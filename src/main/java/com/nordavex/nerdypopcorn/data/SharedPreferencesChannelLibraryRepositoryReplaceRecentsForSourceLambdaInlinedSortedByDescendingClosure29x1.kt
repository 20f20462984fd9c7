/*
 * Orders recents newest first: watch times are compared with rhs before lhs, so a later time sorts
 * earlier and equal times compare as 0.
 */
package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.domain.RecentChannel

class SharedPreferencesChannelLibraryRepositoryReplaceRecentsForSourceLambdaInlinedSortedByDescendingClosure29x1 :
    Comparator<RecentChannel> {
    override fun compare(
        lhs: RecentChannel,
        rhs: RecentChannel
    ): Int = compareValues(rhs.watchedAtEpochMillis, lhs.watchedAtEpochMillis)
}
