package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.domain.EpgProgram
import com.nordavex.nerdypopcorn.domain.RecentChannel
import com.nordavex.nerdypopcorn.ui.components.LiveTvSelectChannelTileInfo

/**
 * Data shown by the player's live TV overlay.
 */
@Suppress("TooManyFunctions")
internal data class PlayerLiveOverlayData(
    val programChannelIds: List<String>,
    val currentPrograms: List<EpgProgram>,
    val currentEpgProgram: EpgProgram?,
    val nextEpgProgram: EpgProgram?,
    val playbackCategoryName: String?,
    val recentChannelsForOverlay: List<RecentChannel>,
    val liveSelectChannelTiles: List<LiveTvSelectChannelTileInfo>,
    val favoriteChannelIds: Set<String>,
    val liveChannelWatchCounts: Map<String, Int>
)
