/*
 * Waits one frame, then requests focus on firstRequester through requestFocusSafely; it implements
 * the suspend (CoroutineScope) -> Unit function type and does not use the scope it receives.
 */
package com.nordavex.nerdypopcorn.ui.settings

import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.focus.FocusRequester
import com.nordavex.nerdypopcorn.ui.focus.requestFocusSafely
import kotlinx.coroutines.CoroutineScope

internal class SettingsPopupPinEntrySettingsPopupClosure1x1(
    private val firstRequester: FocusRequester,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Wait for the next frame before moving focus.
        withFrameNanos { }
        firstRequester.requestFocusSafely()
    }
}
