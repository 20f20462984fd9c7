/*
 * Sets the starting focus when the customizer rows appear, run as a coroutine. It finds the
 * initial row among the focusable rows and hands that index to requestFocusAt, together with the
 * shared pendingFocusIndex and focusMoveJob state.
 */
package com.nordavex.nerdypopcorn.ui.settings

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/**
 * After one frame, requests focus on the row with [initialRowId], or on
 * the first focusable row if it is not found.
 */
internal class RemoteCustomizationSettingsPopupRemoteCustomizerRowsClosure1x1(
    private val focusableRows: List<RemoteCustomizerRow>,
    private val initialRowId: String?,
    private val rows: List<RemoteCustomizerRow>,
    private val listState: LazyListState,
    private val requesters: Map<String, FocusRequester>,
    private val scope: CoroutineScope,
    private val pendingFocusIndex: MutableState<Int?>,
    private val focusMoveJob: MutableState<Job?>,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(coroutineScope: CoroutineScope) {
        // Waits one frame so the rows and their focus requesters are composed before focus is
        // requested.
        withFrameNanos { }
        // The search runs over focusableRows, not rows. A null or unmatched initialRowId gives -1,
        // which falls back to 0, the first focusable row.
        val initialFocusIdx = focusableRows.indexOfFirst { (it.id) == initialRowId }
            .takeIf { it >= 0 }
            ?: 0
        requestFocusAt(focusableRows, rows, listState, requesters, scope, pendingFocusIndex, focusMoveJob, initialFocusIdx)
    }
}
