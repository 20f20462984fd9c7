/*
 * Wraps playing a channel as a no-argument function object used as a row click handler. It keeps
 * the channel, parental settings, view model and four shared state holders, and forwards them to
 * playChannelWithParentalGate on each call.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.runtime.MutableState
import com.nordavex.nerdypopcorn.domain.Channel
import com.nordavex.nerdypopcorn.settings.ParentalControlSettings

internal class ChannelPlayAction(
    private val channel: Channel,
    private val parentalControls: ParentalControlSettings,
    private val viewModel: LiveTvViewModel,
    private val pendingProtectedChannel: MutableState<Channel?>,
    private val pendingProtectedCategoryId: MutableState<String?>,
    private val parentalPinInput: MutableState<String>,
    private val parentalPinError: MutableState<String?>
) : () -> Unit {
    override fun invoke() {
        // Passes the screen's own state holders rather than their current values, so the gate
        // function reads their contents at call time.
        playChannelWithParentalGate(
            settings = parentalControls,
            viewModel = viewModel,
            pendingProtectedChannel = pendingProtectedChannel,
            pendingProtectedCategoryId = pendingProtectedCategoryId,
            parentalPinInput = parentalPinInput,
            parentalPinError = parentalPinError,
            channel = channel
        )
    }
}
