/*
 * Pairs an optional recent channel to store with an optional recents candidate.
 */
package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.domain.RecentChannel

data class LivePlaybackRecentUpdate(
    val previousForStorage: RecentChannel?,
    val recentsCandidate: RecentChannel?,
)
