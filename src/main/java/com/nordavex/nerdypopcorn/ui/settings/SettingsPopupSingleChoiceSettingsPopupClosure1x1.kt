package com.nordavex.nerdypopcorn.ui.settings

import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.focus.FocusRequester
import com.nordavex.nerdypopcorn.ui.focus.requestFocusSafely
import kotlinx.coroutines.CoroutineScope

internal class SettingsPopupSingleChoiceSettingsPopupClosure1x1(
    private val focusRequesters: List<FocusRequester>,
    private val selectedIndex: Int
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Wait for the next frame, then focus the selected option if it exists.
        withFrameNanos { }
        // An out-of-range index focuses nothing.
        focusRequesters.getOrNull(selectedIndex)?.requestFocusSafely()
    }
}
