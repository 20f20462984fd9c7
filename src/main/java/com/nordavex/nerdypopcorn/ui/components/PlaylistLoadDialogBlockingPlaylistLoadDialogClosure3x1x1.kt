/*
 * Suspending callback that ignores its scope argument and only asks the held focus requester for
 * focus.
 */
package com.nordavex.nerdypopcorn.ui.components

import androidx.compose.ui.focus.FocusRequester
import com.nordavex.nerdypopcorn.ui.focus.requestFocusSafely
import kotlinx.coroutines.CoroutineScope

// Moves focus into the blocking playlist dialog, ignoring any failure.
internal class PlaylistLoadDialogBlockingPlaylistLoadDialogClosure3x1x1(
    private val focusRequester: FocusRequester,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // runCatching keeps any thrown exception from ending the calling coroutine.
        runCatching { focusRequester.requestFocusSafely() }
    }
}
