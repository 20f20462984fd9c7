/*
 * One grouping change: operation, source, optional source category, targets and the channels it
 * affects.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.domain.Channel

data class GuideChannelGroupingMutation(
    val operation: GuideChannelGroupingOperation,
    val sourceId: String,
    val sourceCategoryId: String?,
    val targets: List<GuideChannelGroupTarget>,
    val channels: List<Channel>
)
