/*
 * Waits one frame, then focuses the requester mapped to initialActionId; a null id leaves focus
 * unchanged.
 */
package com.nordavex.nerdypopcorn.ui.settings

import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.focus.FocusRequester
import com.nordavex.nerdypopcorn.ui.focus.requestFocusSafely
import kotlinx.coroutines.CoroutineScope

internal class SettingsPopupActionListSettingsPopupClosure1x1(
    private val initialActionId: String?,
    private val focusRequesters: Map<String, FocusRequester>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Wait for the next frame before moving focus.
        withFrameNanos { }
        // getValue throws NoSuchElementException if the id has no entry in focusRequesters.
        initialActionId?.let { actionId ->
            focusRequesters.getValue(actionId).requestFocusSafely()
        }
    }
}
