package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.type
import com.nordavex.nerdypopcorn.ui.focus.VerticalFocusDirection
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

internal class SportsScreenSportsChannelPickerOverlayClosure4x1(
    private val onDismiss: () -> Unit,
    private val focusedChannelIndex: Int,
    private val eventGroup: SportsEventGroup,
    private val userNavigatedChannels: MutableState<Boolean>,
    private val coroutineScope: CoroutineScope,
    private val focusJob: MutableState<Job?>,
    private val listState: LazyListState,
    private val channelFocusRequesters: List<FocusRequester>,
    private val focusedChannelKey: MutableState<String?>,
) : (KeyEvent) -> Boolean {

    override fun invoke(keyEvent: KeyEvent): Boolean {
        // Back is consumed down and up and dismisses on its release, as the loading overlay does, so
        // the release does not reach the screen below once the picker is gone.
        if (keyEvent.isSportsBack()) {
            if (keyEvent.type == KeyEventType.KeyUp) onDismiss()
            return true
        }
        // Other keys are handled on key-down only; key-up and repeat types return false so the same
        // press is not acted on twice and other handlers still see them.
        if (keyEvent.type != KeyEventType.KeyDown) return false
        when {
            keyEvent.isSportsDirectionUp() -> {
                // Up and Down wrap around the channel list from the currently focused index
                // instead of stopping at the ends.
                requestWrappedChannelFocus(
                    eventGroup,
                    userNavigatedChannels,
                    coroutineScope,
                    focusJob,
                    listState,
                    channelFocusRequesters,
                    focusedChannelKey,
                    focusedChannelIndex,
                    VerticalFocusDirection.Up,
                    "channel_picker_loop_up",
                )
            }
            keyEvent.isSportsDirectionDown() -> {
                requestWrappedChannelFocus(
                    eventGroup,
                    userNavigatedChannels,
                    coroutineScope,
                    focusJob,
                    listState,
                    channelFocusRequesters,
                    focusedChannelKey,
                    focusedChannelIndex,
                    VerticalFocusDirection.Down,
                    "channel_picker_loop_down",
                )
            }
            // Left and Right re-request focus on the same channel, so focus cannot leave the
            // picker sideways.
            keyEvent.isSportsDirectionLeft() || keyEvent.isSportsDirectionRight() -> {
                // Horizontal keys keep focus on the current channel.
                requestChannelFocus(
                    eventGroup,
                    coroutineScope,
                    focusJob,
                    listState,
                    channelFocusRequesters,
                    focusedChannelKey,
                    focusedChannelIndex,
                    "channel_picker_horizontal_boundary",
                )
            }
            else -> return false
        }
        // Every matched key is consumed; only unmatched keys fall through as false to outer
        // handlers.
        return true
    }
}
