/*
 * Holds one backup export of a given kind: its file name and JSON text, tagged with an id.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.backup.BackupFileKind

data class PendingBackupExport(
    val id: Long,
    val kind: BackupFileKind,
    val fileName: String,
    val json: String,
)
