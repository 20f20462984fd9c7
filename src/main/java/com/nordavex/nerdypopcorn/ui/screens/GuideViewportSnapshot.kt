/*
 * Immutable record of a guide viewport: the context it was taken in, plus the visible index range
 * and the channel ids at both ends.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.settings.GuideDensity

data class GuideViewportSnapshot(
    val sourceId: String?,
    val selectedCategoryId: String?,
    val density: GuideDensity,
    val channelCount: Int,
    val firstVisibleItemIndex: Int,
    val firstVisibleItemScrollOffset: Int,
    val lastVisibleItemIndex: Int,
    val firstVisibleChannelId: String,
    val lastVisibleChannelId: String,
)
