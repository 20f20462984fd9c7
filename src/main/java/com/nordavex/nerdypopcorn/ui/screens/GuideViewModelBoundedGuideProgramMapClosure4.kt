/*
 * Function object that maps an EpgProgram to its start time in epoch milliseconds.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.domain.EpgProgram

internal object GuideViewModelBoundedGuideProgramMapClosure4 : (EpgProgram) -> Long {
    override fun invoke(program: EpgProgram): Long = program.startsAtEpochMillis
}
