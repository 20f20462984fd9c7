/*
 * Groups the callbacks a sync and backup settings screen calls: each cloud toggle takes the new
 * boolean, other actions take no arguments, and backup export needs a file kind.
 */
package com.nordavex.nerdypopcorn.ui.settings

import com.nordavex.nerdypopcorn.backup.BackupFileKind

data class SyncBackupSettingsActions(
    val onCloudEnabledChanged: (Boolean) -> Unit,
    val onCloudFavoritesChanged: (Boolean) -> Unit,
    val onCloudProgressChanged: (Boolean) -> Unit,
    val onCloudRecentChanged: (Boolean) -> Unit,
    val onCloudSettingsChanged: (Boolean) -> Unit,
    val onSyncNow: () -> Unit,
    val onShareFavorites: () -> Unit,
    val onImportFavorites: () -> Unit,
    val onCreateBackup: () -> Unit,
    val onExportBackup: (BackupFileKind) -> Unit,
    val onImportBackup: (BackupFileKind?) -> Unit,
    val onUpdateSavedSetup: () -> Unit = {},
    val onCheckWebsiteChanges: () -> Unit = {}
)
