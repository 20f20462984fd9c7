package com.nordavex.nerdypopcorn.ui.components

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import com.nordavex.nerdypopcorn.ui.focus.VerticalFocusDirection
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/**
 * Handles an upward focus move from the audio track row at index. The move runs through
 * requestWrappedAudioMenuFocus, which gets the focusable flags, requesters, list state and
 * shared job holder so the search can wrap past the first row.
 */
internal class VodAudioTrackFocusUpAction(
    private val index: Int,
    private val focusableItems: List<Boolean>,
    private val trackFocusRequesters: List<FocusRequester>,
    private val coroutineScope: CoroutineScope,
    private val focusJobDelegate: MutableState<Job?>,
    private val listState: LazyListState
) : () -> Unit {
    override fun invoke() {
        requestWrappedAudioMenuFocus(
            focusableItems,
            trackFocusRequesters,
            coroutineScope,
            focusJobDelegate,
            listState,
            index,
            VerticalFocusDirection.Up
        )
    }
}
