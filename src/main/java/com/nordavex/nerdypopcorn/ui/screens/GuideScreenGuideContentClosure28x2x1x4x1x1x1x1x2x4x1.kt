/*
 * Binds the row's channel to the catch-up callback, so the row only supplies the chosen program.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.domain.Channel
import com.nordavex.nerdypopcorn.domain.EpgProgram

internal class GuideScreenGuideContentClosure28x2x1x4x1x1x1x1x2x4x1(
    private val onPlayCatchupProgram: (Channel, EpgProgram) -> Unit,
    private val channel: Channel,
) : (EpgProgram) -> Unit {
    override fun invoke(program: EpgProgram) {
        // Channel and program are passed on unchanged.
        onPlayCatchupProgram(channel, program)
    }
}
