/*
 * Holds what a guide channel grouping step carries: its channels, the start and return ids, the
 * source and category, the targets, and the reorder state to return to.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.domain.Channel

internal data class GuideChannelGroupingState(
    val channels: List<Channel>,
    val initialChannelId: String,
    val returnGuideChannelId: String,
    val sourceId: String,
    val sourceCategoryId: String?,
    val sourceCategoryName: String,
    val targets: List<GuideChannelGroupTarget>,
    val returnSelection: GuideChannelReorderState
)
