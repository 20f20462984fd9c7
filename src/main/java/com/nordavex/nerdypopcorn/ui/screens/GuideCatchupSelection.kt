/*
 * Pairs a Channel with an EpgProgram as one value with structural equality.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.domain.Channel
import com.nordavex.nerdypopcorn.domain.EpgProgram

internal data class GuideCatchupSelection(
    val channel: Channel,
    val program: EpgProgram
)
