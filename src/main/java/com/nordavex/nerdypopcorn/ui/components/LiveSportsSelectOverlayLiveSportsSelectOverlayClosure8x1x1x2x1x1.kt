/*
 * Focus callback for one event row that writes the captured group's id into the shared
 * focusedEventId state, replacing any earlier value.
 */
package com.nordavex.nerdypopcorn.ui.components

import com.nordavex.nerdypopcorn.ui.screens.SportsEventGroup
import androidx.compose.runtime.MutableState

internal class LiveSportsSelectOverlayLiveSportsSelectOverlayClosure8x1x1x2x1x1(
    private val eventGroup: SportsEventGroup,
    private val focusedEventId: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        focusedEventId.value = eventGroup.id
    }
}
