/*
 * Source id, optional source category and the candidate targets for grouping.
 */
package com.nordavex.nerdypopcorn.ui.screens

data class GuideChannelGroupingContext(
    val sourceId: String,
    val sourceCategoryId: String?,
    val targets: List<GuideChannelGroupTarget>
)
