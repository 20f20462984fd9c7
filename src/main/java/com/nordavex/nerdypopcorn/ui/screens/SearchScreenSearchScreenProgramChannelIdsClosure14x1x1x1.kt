/*
 * A key selector that returns a program's channelId, used to collect the channels that programs
 * point to.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.domain.EpgProgram

internal object SearchScreenSearchScreenProgramChannelIdsClosure14x1x1x1 : (EpgProgram) -> String {
    override fun invoke(program: EpgProgram): String = program.channelId
}
