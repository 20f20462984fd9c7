/*
 * Passes the captured event group to onChannelPickerOpened each time it runs, which ties the
 * callback to one row's group.
 */
package com.nordavex.nerdypopcorn.ui.components

import com.nordavex.nerdypopcorn.ui.screens.SportsEventGroup

internal class LiveSportsSelectOverlayLiveSportsSelectOverlayClosure8x1x1x2x4x1(
    private val onChannelPickerOpened: (SportsEventGroup) -> Unit,
    private val eventGroup: SportsEventGroup,
) : () -> Unit {
    override fun invoke() {
        onChannelPickerOpened.invoke(eventGroup)
    }
}
