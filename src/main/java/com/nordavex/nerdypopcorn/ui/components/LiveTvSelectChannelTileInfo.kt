package com.nordavex.nerdypopcorn.ui.components

import com.nordavex.nerdypopcorn.domain.Channel
import com.nordavex.nerdypopcorn.domain.EpgProgram
import com.nordavex.nerdypopcorn.domain.LiveGuideContext

/**
 * Data-only snapshot that a Live TV channel tile renders from.
 */
data class LiveTvSelectChannelTileInfo(
    /** The [Channel] this snapshot renders. */
    val channel: Channel,
    /** Currently airing [EpgProgram] for [channel], when known. */
    val currentProgram: EpgProgram?,
    /** Whether this tile can be removed by the host. */
    val removable: Boolean,
    /** Guide context associated with this tile, if any. */
    val guideContext: LiveGuideContext? = null,
)
