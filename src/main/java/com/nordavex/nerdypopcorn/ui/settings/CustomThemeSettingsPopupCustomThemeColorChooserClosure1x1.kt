/*
 * Suspending block that waits one frame and then asks the focus requester at selectedIndex to take
 * focus.
 */
package com.nordavex.nerdypopcorn.ui.settings

import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.focus.FocusRequester
import com.nordavex.nerdypopcorn.ui.focus.requestFocusSafely
import kotlinx.coroutines.CoroutineScope

internal class CustomThemeSettingsPopupCustomThemeColorChooserClosure1x1(
    private val focusRequesters: List<FocusRequester>,
    private val selectedIndex: Int
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Wait one frame so the selected swatch is attached before focusing it.
        withFrameNanos {}
        // selectedIndex must be a valid index into focusRequesters, or this lookup throws.
        focusRequesters[selectedIndex].requestFocusSafely()
    }
}
