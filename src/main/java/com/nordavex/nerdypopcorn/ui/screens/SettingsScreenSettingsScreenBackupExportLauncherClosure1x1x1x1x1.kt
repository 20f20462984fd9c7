/*
 * Suspend block that takes a pending backup export's JSON text and writes it to a chosen document
 * URI through the context's content resolver.
 */
package com.nordavex.nerdypopcorn.ui.screens

import android.content.Context
import android.net.Uri
import kotlinx.coroutines.CoroutineScope

/**
 * Writes the prepared backup JSON to the picked document; run on the IO dispatcher by the export
 * launcher.
 */
internal class SettingsScreenSettingsScreenBackupExportLauncherClosure1x1x1x1x1(
    private val context: Context,
    private val uri: Uri,
    private val export: PendingBackupExport,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The text is passed through unchanged, and no exception from the write is caught here.
        writeTextToUri(context.contentResolver, uri, export.json)
    }
}
