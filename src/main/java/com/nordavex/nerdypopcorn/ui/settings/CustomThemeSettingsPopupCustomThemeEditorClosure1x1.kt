/*
 * Suspending block that waits one frame and then requests focus on backgroundRequester. It holds
 * no state, so each call repeats the same wait-then-focus steps.
 */
package com.nordavex.nerdypopcorn.ui.settings

import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.focus.FocusRequester
import com.nordavex.nerdypopcorn.ui.focus.requestFocusSafely
import kotlinx.coroutines.CoroutineScope

internal class CustomThemeSettingsPopupCustomThemeEditorClosure1x1(
    private val backgroundRequester: FocusRequester,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Wait one frame so the target is attached before focusing it.
        withFrameNanos {}
        backgroundRequester.requestFocusSafely()
    }
}
