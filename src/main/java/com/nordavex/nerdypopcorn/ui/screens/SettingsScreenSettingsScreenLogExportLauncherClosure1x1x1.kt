/*
 * Writes a pending log export's text to a document URI on the IO dispatcher. It then reports to
 * the settings view model: a short URI label on success, or the error message on failure.
 */
package com.nordavex.nerdypopcorn.ui.screens

import android.content.Context
import android.net.Uri
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class SettingsScreenSettingsScreenLogExportLauncherClosure1x1x1(
    private val context: Context,
    private val uri: Uri,
    private val export: PendingLogExport,
    private val viewModel: SettingsViewModel
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        runCatching {
            withContext(Dispatchers.IO) {
                writeTextToUri(context.contentResolver, uri, export.text)
            }
        }.onSuccess {
            // Reached only after the write returns; the label is shortUriLabel of the full URI
            // string.
            viewModel.onLogExportComplete(shortUriLabel(uri.toString()))
        }.onFailure { error ->
            viewModel.onLogExportFailed(error.message)
        }
    }
}
