/*
 * Saves an SMB password on the IO dispatcher and reports the outcome through the shared smbStatus
 * state that the settings UI reads.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.runtime.MutableState
import com.nordavex.nerdypopcorn.recording.RecordingRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class SettingsScreenSettingsDetailPanelClosure10x1x13x1(
    private val repository: RecordingRepository,
    private val password: String,
    private val smbStatus: MutableState<String>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // runCatching turns an exception thrown by the save into a failed Result, so it becomes a
        // status message instead of propagating.
        val stored = withContext(Dispatchers.IO) {
            runCatching { repository.destinationStore.saveSmbPassword(password) }
        }
        smbStatus.value = stored.fold(
            onSuccess = { "Password saved securely. Test the location before using it." },
            onFailure = { it.message ?: "The SMB password could not be saved." },
        )
    }
}
