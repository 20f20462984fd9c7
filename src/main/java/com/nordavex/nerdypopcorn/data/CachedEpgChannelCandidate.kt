/*
 * Pairs an EPG channel id and display name with its optional current program.
 */
package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.domain.EpgProgram

data class CachedEpgChannelCandidate(
    val channelId: String,
    val displayName: String,
    val currentProgram: EpgProgram?
)
