/*
 * Binds one channel to the shared play callback so the row click takes no arguments.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.domain.Channel

internal class GuideScreenGuideContentClosure28x2x1x4x1x1x1x1x2x3x1(
    private val rowPlayChannel: (Channel) -> Unit,
    private val channel: Channel,
) : () -> Unit {
    override fun invoke() = rowPlayChannel(channel)
}
