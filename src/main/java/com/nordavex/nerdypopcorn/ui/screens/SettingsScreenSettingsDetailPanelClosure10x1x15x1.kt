/*
 * Tests the SMB destination through the repository on the IO dispatcher, writes a connection
 * summary or the error text into smbStatus, and then clears smbTesting.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.runtime.MutableState
import com.nordavex.nerdypopcorn.recording.RecordingRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class SettingsScreenSettingsDetailPanelClosure10x1x15x1(
    private val repository: RecordingRepository,
    private val smbStatus: MutableState<String>,
    private val smbTesting: MutableState<Boolean>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val result = withContext(Dispatchers.IO) { repository.testAndUseSmbDestination() }
        // On success, the message shows the destination's display name and its free space
        // formatted by formatBytes; a failure with a null message falls back to generic text.
        smbStatus.value = result.fold(
            onSuccess = { test ->
                "Connected to ${test.displayName}. ${formatBytes(test.availableBytes)} available."
            },
            onFailure = { it.message ?: "The SMB recording location could not be reached." },
        )
        // This is set after the status, so the testing flag drops only once the result message is
        // in place.
        smbTesting.value = false
    }
}
