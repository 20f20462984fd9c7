/*
 * Writes a pending backup export to a document URI on the IO dispatcher, then tells the settings
 * view model whether it succeeded or failed.
 */
package com.nordavex.nerdypopcorn.ui.screens

import android.content.Context
import android.net.Uri
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class SettingsScreenSettingsScreenBackupExportLauncherClosure1x1x1(
    private val context: Context,
    private val uri: Uri,
    private val export: PendingBackupExport,
    private val viewModel: SettingsViewModel
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        runCatching {
            // Any exception from the IO block is caught by runCatching and sent to
            // onBackupExportFailed, so it never escapes the coroutine.
            withContext(
                Dispatchers.IO,
                SettingsScreenSettingsScreenBackupExportLauncherClosure1x1x1x1x1(context, uri, export)
            )
        }.onSuccess {
            viewModel.onBackupExportComplete(shortUriLabel(uri.toString()))
        }.onFailure { error ->
            viewModel.onBackupExportFailed(error.message)
        }
    }
}
