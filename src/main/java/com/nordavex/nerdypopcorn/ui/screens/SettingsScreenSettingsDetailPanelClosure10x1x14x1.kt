/*
 * Clears the stored SMB password on the IO dispatcher, then sets smbStatus to a confirmation
 * message.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.runtime.MutableState
import com.nordavex.nerdypopcorn.recording.RecordingRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class SettingsScreenSettingsDetailPanelClosure10x1x14x1(
    private val repository: RecordingRepository,
    private val smbStatus: MutableState<String>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        withContext(Dispatchers.IO) {
            repository.destinationStore.clearSmbPassword()
        }
        // This line runs only if clearSmbPassword returns normally; if it throws, this is skipped
        // and the previous status stays.
        smbStatus.value = "The saved SMB password was removed."
    }
}
