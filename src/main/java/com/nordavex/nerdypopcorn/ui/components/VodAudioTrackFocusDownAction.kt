/*
 * Moves focus down from one audio track row by passing its index, focusable flags, requesters,
 * list state and shared job holder to requestWrappedAudioMenuFocus with direction Down.
 */
package com.nordavex.nerdypopcorn.ui.components

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import com.nordavex.nerdypopcorn.ui.focus.VerticalFocusDirection
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

internal class VodAudioTrackFocusDownAction(
    private val index: Int,
    private val focusableItems: List<Boolean>,
    private val trackFocusRequesters: List<FocusRequester>,
    private val coroutineScope: CoroutineScope,
    private val focusJobDelegate: MutableState<Job?>,
    private val listState: LazyListState
) : () -> Unit {
    override fun invoke() {
        // Every row's action gets the same focusJobDelegate, so all these moves share one job
        // slot.
        requestWrappedAudioMenuFocus(
            focusableItems,
            trackFocusRequesters,
            coroutineScope,
            focusJobDelegate,
            listState,
            index,
            VerticalFocusDirection.Down
        )
    }
}
