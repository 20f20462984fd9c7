package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.domain.Channel
import com.nordavex.nerdypopcorn.domain.EpgProgram

/**
 * State for one channel action: the channel, an optional program, and two timestamps.
 */
internal data class GuideChannelActionState(
    val channel: Channel,
    val preferredProgram: EpgProgram?,
    val openedAtElapsedMillis: Long,
    val openingSelectDownTimeMillis: Long
)
