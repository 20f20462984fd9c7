/*
 * When invoked, stores the event's channel choice key in the shared state that tracks which picker
 * channel has focus.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.runtime.MutableState
import com.nordavex.nerdypopcorn.data.SportsEvent

internal class FocusChannelAction(
    private val channelEvent: SportsEvent,
    private val focusedChannelKey: MutableState<String?>,
) : () -> Unit {

    override fun invoke() {
        focusedChannelKey.value = channelChoiceKey(channelEvent)
    }
}
