/*
 * Function object that maps an EpgProgram to its channel id as a String.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.domain.EpgProgram

internal object GuideViewModelBoundedGuideProgramMapClosure3 : (EpgProgram) -> String {
    override fun invoke(program: EpgProgram): String = program.channelId
}
