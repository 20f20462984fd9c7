/*
 * Runs as a suspend block whose CoroutineScope argument is never used; each call does one state
 * write.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

// Copies the observed IME visibility into the dialog's state.
internal class PlaylistCredentialsDialogPlaylistCredentialsDialogClosure5x1x1(
    private val observedImeVisible: Boolean,
    private val imeVisible: MutableState<Boolean>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Writing a MutableState lets Compose readers of imeVisible recompose with the new value.
        imeVisible.value = observedImeVisible
    }
}
