/*
 * Wraps a channel click as a no-argument callback that hands its event, group, click handler and
 * selection-enabled timestamp state to guardedChannelClick.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.runtime.MutableLongState
import com.nordavex.nerdypopcorn.data.SportsEvent

internal class GuardedChannelClickAction(
    private val channelEvent: SportsEvent,
    private val eventGroup: SportsEventGroup,
    private val onChannelClick: (SportsEvent) -> Unit,
    private val channelSelectionEnabledAtMillis: MutableLongState,
) : () -> Unit {

    override fun invoke() {
        guardedChannelClick(eventGroup, onChannelClick, channelSelectionEnabledAtMillis, channelEvent)
    }
}
