package com.nordavex.nerdypopcorn.ui.components

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.platform.SoftwareKeyboardController
import kotlinx.coroutines.CoroutineScope

// Opens the software keyboard when the field is focused and in editing mode.
internal class BrandedInputFieldBrandedInputFieldClosure1x1(
    private val keyboardOnFocus: Boolean,
    private val deferKeyboardUntilLayout: Boolean,
    private val keyboardController: SoftwareKeyboardController?,
    private val isFocused: MutableState<Boolean>,
    private val editingEnabled: MutableState<Boolean>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Only runs while focused and in editing mode, and only when keyboardOnFocus is off; with
        // it on, this path never opens the keyboard.
        if (!isFocused.value || !editingEnabled.value || keyboardOnFocus) return

        if (deferKeyboardUntilLayout) {
            // Wait one frame so the layout is in place before the keyboard opens
            withFrameNanos {}
        }
        // A null controller means no keyboard can be shown, so the call is skipped.
        keyboardController?.show()
    }
}
