package com.nordavex.nerdypopcorn.ui.settings

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.focus.FocusRequester
import com.nordavex.nerdypopcorn.ui.focus.requestFocusSafely
import kotlinx.coroutines.CoroutineScope

/**
 * Scrolls the row into view, waits one frame so its requester is
 * composed, then focuses it if it is still the pending focus target.
 */
internal class RemoteCustomizationSettingsPopupRemoteCustomizerRowsRequestFocusAtClosure2(
    private val listState: LazyListState,
    private val rowIndex: Int,
    private val index: Int,
    private val requesters: Map<String, FocusRequester>,
    private val rowId: String,
    private val pendingFocusIndex: MutableState<Int?>,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(coroutineScope: CoroutineScope) {
        listState.animateScrollToItem(rowIndex, 0)
        withFrameNanos { }
        // A later focus request replaces pendingFocusIndex, so this stale one stops and does not
        // take focus from it.
        if (pendingFocusIndex.value != index) return
        // Cleared before requesting focus so a repeated run for the same index does nothing.
        pendingFocusIndex.value = null
        // getValue throws if rowId has no requester.
        requesters.getValue(rowId).requestFocusSafely()
    }
}
