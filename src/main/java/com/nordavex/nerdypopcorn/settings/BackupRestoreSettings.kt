/*
 * Holds backup and restore preferences: a reset reminder flag and an optional last-backup time.
 */
package com.nordavex.nerdypopcorn.settings

data class BackupRestoreSettings(
    val remindBeforeReset: Boolean = true,
    val lastBackupAtEpochMillis: Long? = null
)
