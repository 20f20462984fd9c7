package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.domain.Channel
import com.nordavex.nerdypopcorn.settings.ResolvedLiveTvCategory

/**
 * This is one snapshot of what the live TV screen shows for a source, list mode and selected
 * category.
 */
data class LiveTvContentProjection(
  val sourceId: String?,
  val listMode: LiveTvListMode,
  val selectedCategoryId: String?,
  val visibleCategories: List<ResolvedLiveTvCategory>,
  val visibleChannels: List<Channel>,
  val selectedCategoryName: String,
)
