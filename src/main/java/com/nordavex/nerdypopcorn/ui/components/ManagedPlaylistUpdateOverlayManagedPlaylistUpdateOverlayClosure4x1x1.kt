/*
 * Suspend block that asks the given FocusRequester for focus and does not use its CoroutineScope
 * argument.
 */
package com.nordavex.nerdypopcorn.ui.components

import androidx.compose.ui.focus.FocusRequester
import com.nordavex.nerdypopcorn.ui.focus.requestFocusSafely
import kotlinx.coroutines.CoroutineScope

internal class ManagedPlaylistUpdateOverlayManagedPlaylistUpdateOverlayClosure4x1x1(
    private val focusRequester: FocusRequester,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // runCatching keeps a failed focus request from throwing out of this block.
        runCatching {
            focusRequester.requestFocusSafely()
        }
    }
}
