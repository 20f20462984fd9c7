/*
 * Waits one frame, then focuses the requester at selectedIndex in focusRequesters.
 */
package com.nordavex.nerdypopcorn.ui.settings

import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.focus.FocusRequester
import com.nordavex.nerdypopcorn.ui.focus.requestFocusSafely
import kotlinx.coroutines.CoroutineScope

internal class SettingsPopupMultiChoiceSettingsPopupClosure1x1(
    private val focusRequesters: List<FocusRequester>,
    private val selectedIndex: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Wait for the next frame before moving focus.
        withFrameNanos { }
        // getOrNull turns a negative or out-of-range index, for example 3 with three requesters,
        // into a no-op rather than an IndexOutOfBoundsException.
        focusRequesters.getOrNull(selectedIndex)?.requestFocusSafely()
    }
}
