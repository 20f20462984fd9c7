/*
 * Removes the SMB recording setup through the repository on the IO dispatcher and posts a success
 * or failure message to smbStatus.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.runtime.MutableState
import com.nordavex.nerdypopcorn.recording.RecordingRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class SettingsScreenSettingsDetailPanelClosure10x1x16x1(
    private val repository: RecordingRepository,
    private val smbStatus: MutableState<String>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val result = withContext(Dispatchers.IO) { repository.forgetSmbDestination() }
        // forgetSmbDestination returns a Result, so a failure shows its exception message, or
        // generic text when that message is null.
        smbStatus.value = result.fold(
            onSuccess = { "The SMB recording setup was removed." },
            onFailure = { it.message ?: "The SMB setup could not be removed." },
        )
    }
}
