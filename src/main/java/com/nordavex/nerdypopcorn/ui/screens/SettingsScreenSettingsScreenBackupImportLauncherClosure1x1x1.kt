/*
 * Reads the text of a user-chosen backup document on the IO dispatcher and gives it to the
 * settings view model to prepare a restore against the expected backup kind.
 */
package com.nordavex.nerdypopcorn.ui.screens

import android.content.Context
import android.net.Uri
import com.nordavex.nerdypopcorn.backup.BackupFileKind
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class SettingsScreenSettingsScreenBackupImportLauncherClosure1x1x1(
    private val context: Context,
    private val uri: Uri,
    private val viewModel: SettingsViewModel,
    private val expectedKind: BackupFileKind
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        runCatching {
            withContext(Dispatchers.IO) {
                // This runs before the read. An exception from either call goes to onFailure, so
                // prepareRestoreFromJson only ever gets text that was fully read.
                persistReadPermissionIfAvailable(context.contentResolver, uri)
                readTextFromUri(context.contentResolver, uri)
            }
        }.onSuccess { text ->
            viewModel.prepareRestoreFromJson(
                json = text,
                expectedKind = expectedKind
            )
        }.onFailure { error ->
            viewModel.onBackupImportFailed(error.message)
        }
    }
}
