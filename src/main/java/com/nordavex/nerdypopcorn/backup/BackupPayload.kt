/*
 * Holds a backup ready to write: its kind, metadata, file name and JSON text.
 */
package com.nordavex.nerdypopcorn.backup

data class BackupPayload(
    val kind: BackupFileKind,
    val metadata: BackupMetadata,
    val fileName: String,
    val json: String
)
