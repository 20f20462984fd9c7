/*
 * Waits one frame, then focuses the row of the MenuAction selected at that point; the state is
 * read after the wait, so a selection changed during it is the one used.
 */
package com.nordavex.nerdypopcorn.ui.settings

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.focus.FocusRequester
import com.nordavex.nerdypopcorn.settings.MenuAction
import com.nordavex.nerdypopcorn.ui.focus.requestFocusSafely
import kotlinx.coroutines.CoroutineScope

internal class SettingsPopupMenuButtonReorderSettingsPopupClosure1x1(
    private val selectedAction: MutableState<MenuAction?>,
    private val rowRequesters: Map<MenuAction, FocusRequester>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Wait for the next frame before moving focus.
        withFrameNanos { }
        // A null selection or an action with no entry in rowRequesters leaves focus unchanged
        // instead of throwing.
        selectedAction.value?.let { action ->
            rowRequesters[action]?.requestFocusSafely()
        }
    }
}
