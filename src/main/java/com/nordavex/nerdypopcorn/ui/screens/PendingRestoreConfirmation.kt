/*
 * Wraps a parsed backup with an id and an optional expected kind for a restore confirmation.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.backup.BackupFileKind
import com.nordavex.nerdypopcorn.backup.BackupMetadata
import com.nordavex.nerdypopcorn.backup.ParsedBackup

data class PendingRestoreConfirmation(
    val id: Long,
    val expectedKind: BackupFileKind?,
    val backup: ParsedBackup,
) {
    /**
     * It is read on each access, so it always matches the wrapped backup.
     */
    val metadata: BackupMetadata
        get() = backup.metadata
}
