package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.domain.Channel
import com.nordavex.nerdypopcorn.domain.EpgProgram

/**
 * Private to this file, so only code here can build or read a picker state.
 */
private data class GuideCatchupPickerState(
    val channel: Channel,
    val channelDisplayName: String,
    val programs: List<EpgProgram>,
    val preferredProgramKey: String?,
    val openedAtElapsedMillis: Long,
)
