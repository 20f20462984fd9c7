/*
 * A no-argument callback that moves channel focus down from a fixed row index. It passes all its
 * captured state to requestWrappedChannelFocus with the Down direction and a fixed label.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import com.nordavex.nerdypopcorn.ui.focus.VerticalFocusDirection
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/**
 * Every value is fixed at construction, so a new instance is needed whenever the index or a shared
 * state object changes. The shared focus key, focus job and navigation flag are the same objects
 * the up action and the picker row use, so their changes are seen wherever those states are read.
 */
internal class MoveFocusDownAction(
    private val index: Int,
    private val eventGroup: SportsEventGroup,
    private val userNavigatedChannels: MutableState<Boolean>,
    private val coroutineScope: CoroutineScope,
    private val focusJob: MutableState<Job?>,
    private val listState: LazyListState,
    private val channelFocusRequesters: List<FocusRequester>,
    private val focusedChannelKey: MutableState<String?>,
) : () -> Unit {

    override fun invoke() {
        requestWrappedChannelFocus(
            eventGroup,
            userNavigatedChannels,
            coroutineScope,
            focusJob,
            listState,
            channelFocusRequesters,
            focusedChannelKey,
            index,
            VerticalFocusDirection.Down,
            "channel_picker_loop_down",
        )
    }
}
