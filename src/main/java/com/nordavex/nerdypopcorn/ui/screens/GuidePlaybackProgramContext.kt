/*
 * Pairs an optional current program with an optional next program.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.domain.EpgProgram

internal data class GuidePlaybackProgramContext(
    val currentProgram: EpgProgram?,
    val nextProgram: EpgProgram?
)
