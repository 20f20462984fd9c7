package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.domain.EpgProgram

/**
 * A program's (or gap's) visible time span within the guide window.
 */
internal data class GuideProgramFocusBlock(
    val program: EpgProgram?,
    val visibleStartEpochMillis: Long,
    val visibleEndEpochMillis: Long
)
