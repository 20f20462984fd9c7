/*
 * Builds a backup payload of the given kind and keeps it in UI state as a pending export for a
 * later save-location step. No file is written here.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.backup.BackupFileKind
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update

internal class SettingsViewModelPrepareBackupExportClosure(
    private val kind: BackupFileKind,
    private val viewModel: SettingsViewModel
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Returns before isSaving or the pending export change, so only the message is updated.
        if (kind == BackupFileKind.EpgSources) {
            viewModel._uiState.update {
                it.copy(message = "EPG source import/export needs a future EPG source model")
            }
            return
        }
        // Clearing any earlier pending export means a failed attempt never leaves an old payload
        // in place.
        viewModel._uiState.update { it.copy(isSaving = true, pendingBackupExport = null) }
        runCatching {
            viewModel.createBackupPayload(kind)
        }.onSuccess { payload ->
            viewModel._uiState.update {
                // The first argument is a fresh nanoTime reading, so preparing the same payload
                // twice still gives a different first value.
                it.copy(
                    isSaving = false,
                    lastBackupMetadata = payload.metadata,
                    pendingBackupExport = PendingBackupExport(
                        System.nanoTime(),
                        payload.kind,
                        payload.fileName,
                        payload.json
                    ),
                    message = "Choose where to save ${kind.label}"
                )
            }
        }.onFailure { error ->
            viewModel._uiState.update {
                it.copy(
                    isSaving = false,
                    message = error.message ?: "Unable to prepare export"
                )
            }
        }
    }
}
