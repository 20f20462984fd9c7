/*
 * Binds the row's channel to the long-click callback. The program and recording id come from the
 * row and are passed on unchanged.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.domain.Channel
import com.nordavex.nerdypopcorn.domain.EpgProgram

internal class GuideScreenGuideContentClosure28x2x1x4x1x1x1x1x2x5x1(
    private val rowLongClick: (Channel, EpgProgram, Long) -> Unit,
    private val channel: Channel,
) : (EpgProgram, Long) -> Unit {
    override fun invoke(program: EpgProgram, recordingId: Long) {
        rowLongClick(channel, program, recordingId)
    }
}
