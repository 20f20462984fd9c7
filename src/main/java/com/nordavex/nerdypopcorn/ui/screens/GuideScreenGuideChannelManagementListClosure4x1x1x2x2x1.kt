/*
 * Click handler that passes its captured channel to onChannelSelected each time it is invoked.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.domain.Channel

internal class GuideScreenGuideChannelManagementListClosure4x1x1x2x2x1(
    private val onChannelSelected: (Channel) -> Unit,
    private val channel: Channel,
) : () -> Unit {
    override fun invoke() {
        onChannelSelected.invoke(channel)
    }
}
