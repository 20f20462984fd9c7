/*
 * Declares one suspend call that refreshes a single MultiEpgRefreshTarget and returns its
 * EpgRefreshState once the refresh ends.
 */
package com.nordavex.nerdypopcorn.multiepg

import com.nordavex.nerdypopcorn.domain.EpgRefreshState

/**
 * Refreshes one EPG feed into its cache partition. The force flag and trigger are passed to
 * implementations as given; the result is the feed's final refresh state.
 */
interface MultiEpgFeedRefresher {
    suspend fun refreshEpgFeed(target: MultiEpgRefreshTarget, force: Boolean, trigger: String): EpgRefreshState
}
