/*
 * Creates a full backup, writes it to the app backup folder, then stores its creation time as the
 * last backup time in settings, and mirrors progress and outcome in the view model's UI state.
 * isSaving is raised first and cleared on both the success and failure paths. An exception from
 * building the payload, writing the file or updating settings ends up as the failure message.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.backup.BackupFileKind
import com.nordavex.nerdypopcorn.settings.AppSettings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update

internal class SettingsViewModelCreateAppBackupClosure(
    private val viewModel: SettingsViewModel
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Set before any work so the UI can show saving while the steps run.
        viewModel._uiState.update { it.copy(isSaving = true) }
        runCatching {
            val payload = viewModel.createBackupPayload(BackupFileKind.FullBackup)
            val file = viewModel.backupRepository.writeToAppBackupFolder(payload)
            // Store the creation time of this backup as the last backup time
            viewModel.repository.updateSettings { settings: AppSettings ->
                settings.copy(
                    backupRestore = settings.backupRestore.copy(
                        lastBackupAtEpochMillis = payload.metadata.dateCreatedEpochMillis
                    )
                )
            }
            // Returned as a pair so onSuccess can show both the backup metadata and the written
            // file's name.
            payload to file
        }.onSuccess { (payload, file) ->
            viewModel._uiState.update {
                it.copy(
                    isSaving = false,
                    lastBackupMetadata = payload.metadata,
                    message = "Backup saved to app storage: ${file.name}"
                )
            }
        }.onFailure { error ->
            viewModel._uiState.update {
                // Uses a generic text when the exception carries no message.
                it.copy(
                    isSaving = false,
                    message = error.message ?: "Unable to create backup"
                )
            }
        }
    }
}
