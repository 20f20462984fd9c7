package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.domain.Channel
import com.nordavex.nerdypopcorn.domain.EpgProgram

/**
 * State of an open catch-up picker: the channel, its programs and the program to focus first.
 */
internal data class GuideCatchupPickerState(
    val channel: Channel,
    val channelDisplayName: String,
    val programs: List<EpgProgram>,
    val preferredProgramKey: String?,
    val openedAtElapsedMillis: Long,
)
