/*
 * Result of one guide request: channel counts and the programs that passed parsing.
 */
package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.domain.EpgProgram

data class EpgMiddlewareGuideWindow(
    val requestedChannels: Int,
    val matchedChannels: Int,
    val programs: List<EpgProgram>,
)
