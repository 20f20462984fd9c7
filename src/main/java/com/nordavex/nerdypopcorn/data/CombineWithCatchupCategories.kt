/*
 * Forwards the live categories and channels to withCatchupCategoryIfNeeded and returns its result
 * unchanged.
 */
package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.domain.Channel
import com.nordavex.nerdypopcorn.domain.LiveCategory

internal suspend fun combineWithCatchupCategories(
    categories: List<LiveCategory>,
    channels: List<Channel>
) = withCatchupCategoryIfNeeded(categories, channels)
