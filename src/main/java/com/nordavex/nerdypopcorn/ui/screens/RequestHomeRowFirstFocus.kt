/*
 * Waits one frame, then scrolls the lazy list so the given home row sits at its top edge, logging
 * a warning with the row key instead of throwing if the scroll fails.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.withFrameNanos
import com.nordavex.nerdypopcorn.data.DataUtils
import kotlinx.coroutines.CoroutineScope

internal suspend fun requestHomeRowFirstFocus(
    listState: LazyListState,
    rowIndex: Int,
    rowKey: String?,
) {
    // Lets the current frame finish before the scroll runs.
    withFrameNanos {}
    runCatching {
        listState.scrollToItem(rowIndex, 0)
    }.onFailure { error ->
        DataUtils.logWarning("VOD row first focus vertical scroll failed row=", rowKey, ": ", error.message, tag = "NerdyVodLibrary")
    }
}
