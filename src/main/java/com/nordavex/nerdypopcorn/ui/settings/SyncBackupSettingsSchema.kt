/*
 * Builds the Sync & Backup settings section from one SettingsUiState snapshot and a
 * SyncBackupSettingsActions callback bundle. The section has four groups: saved website setup,
 * cloud sync toggles, favorites sharing, and backup/restore. Row labels and enabled checks are
 * lambdas that call the internal helpers below against that same snapshot, so the section shows
 * current values only when it is rebuilt with a new state. Pressing a row, or choosing a popup
 * action, calls straight into the matching callback. An import with a null kind means a full
 * restore, and an import with a BackupFileKind means one kind.
 */
package com.nordavex.nerdypopcorn.ui.settings

import com.nordavex.nerdypopcorn.backup.BackupFileKind
import com.nordavex.nerdypopcorn.settings.CloudSyncSettings
import com.nordavex.nerdypopcorn.settings.enabledLabel
import com.nordavex.nerdypopcorn.ui.screens.SettingsUiState

/**
 * Device values and help text are resolved once here, and the SettingItem lambdas simply return
 * them. Items that depend on syncing flags call the helpers, so their labels and enabled states
 * follow whichever state was passed in.
 */
fun syncBackupSettingsSection(
    state: SettingsUiState,
    actions: SyncBackupSettingsActions,
): SettingsSection {
    // Each toggle captures its boolean when the section is built, so toggling only shows the new
    // value after the section is rebuilt from updated state.
    val cloudSync = state.settings.cloudSync
    val device = state.deviceActivationState
    // Both flags must hold. For example, a device with hasSyncGroupLink true but not activated
    // counts as unlinked: it shows "Not linked" and Sync now stays disabled.
    val syncGroupLinked = device.isActivated && device.hasSyncGroupLink
    // Trims the label and falls back when the label is null, empty or only whitespace. For
    // example, "  Den TV " becomes "Den TV", and "   " becomes "This TV".
    val deviceName = device.deviceLabel?.trim().takeUnless { it.isNullOrBlank() } ?: "This TV"
    // Activation is checked first, so an unactivated device that still has a setup link reads "Not
    // activated". A linked device with a blank profile name reads "Linked setup".
    val websiteSetupValue = when {
        !device.isActivated -> "Not activated"
        !device.hasManagedSetupLink -> "Not linked"
        else -> device.managedProfileName?.trim().takeUnless { it.isNullOrBlank() } ?: "Linked setup"
    }
    // This text depends only on hasManagedSetupLink, so an unactivated device with a link gets the
    // "associated" wording even though its value reads "Not activated".
    val websiteSetupHelp = if (device.hasManagedSetupLink) {
        "Website setup associated with this device. Sync setup checks for its latest saved changes."
    } else {
        "No website setup is currently associated with this device."
    }
    // Export rows get one action per BackupFileKind entry, in declaration order. Import rows list
    // the full JSON restore first and then one action per kind.
    return SettingsSection(
        id = "sync-backup",
        groups = listOf(
            SettingsGroup(
                id = "saved-setup",
                label = "Your setup",
                items = listOf(
                    SettingItem(
                        id = "saved-setup-device",
                        label = "This device",
                        subtitle = "Device name shown on the Nerdy Popcorn website.",
                        controlType = SettingControlType.Info,
                        currentValue = { deviceName },
                    ),
                    SettingItem(
                        id = "saved-setup-link",
                        label = "Website setup",
                        subtitle = websiteSetupHelp,
                        controlType = SettingControlType.Info,
                        currentValue = { websiteSetupValue },
                    ),
                    SettingItem(
                        id = "saved-setup-check",
                        label = "Sync setup",
                        subtitle = "${state.websiteSetupCheckStatus} Check for saved changes. Your current setup stays unchanged until you choose Apply changes.",
                        controlType = SettingControlType.RunsNow,
                        currentValue = { syncSetupCheckLabel(state) },
                        enabled = { isSyncSetupCheckEnabled(state) },
                        onRun = actions.onCheckWebsiteChanges,
                    ),
                    SettingItem(
                        id = "saved-setup-upload",
                        label = "Save this TV’s changes to the website",
                        subtitle = "TV → website. ${state.savedSetupUploadStatus}. Upload this TV's playlists, favorites and settings to its saved setup. This does not download website changes.",
                        controlType = SettingControlType.RunsNow,
                        currentValue = { savedSetupUpdateLabel(state) },
                        enabled = { isSavedSetupUpdateEnabled(state) },
                        onRun = actions.onUpdateSavedSetup,
                    ),
                ),
            ),
            SettingsGroup(
                id = "cloud-sync",
                label = "Cloud Sync",
                items = listOf(
                    toggleItem(
                        id = "sync-enabled",
                        title = "Cloud sync on this device",
                        checked = cloudSync.enabled,
                        onChange = actions.onCloudEnabledChanged,
                    ),
                    toggleItem(
                        id = "sync-favorites",
                        title = "Sync favorites",
                        checked = cloudSync.syncFavorites,
                        enabled = cloudSync.enabled,
                        onChange = actions.onCloudFavoritesChanged,
                    ),
                    toggleItem(
                        id = "sync-progress",
                        title = "Sync continue watching",
                        checked = cloudSync.syncVodProgress,
                        enabled = cloudSync.enabled,
                        onChange = actions.onCloudProgressChanged,
                    ),
                    toggleItem(
                        id = "sync-recent",
                        title = "Sync recent channels",
                        checked = cloudSync.syncRecentChannels,
                        enabled = cloudSync.enabled,
                        onChange = actions.onCloudRecentChanged,
                    ),
                    toggleItem(
                        id = "sync-settings",
                        title = "Sync app settings",
                        checked = cloudSync.syncAppSettings,
                        enabled = cloudSync.enabled,
                        onChange = actions.onCloudSettingsChanged,
                    ),
                    SettingItem(
                        id = "sync-now",
                        label = "Sync shared favourites and activity",
                        controlType = SettingControlType.RunsNow,
                        currentValue = { syncNowLabel(state) },
                        enabled = { canSyncNow(syncGroupLinked, cloudSync, state) },
                        onRun = actions.onSyncNow,
                    ),
                    SettingItem(
                        id = "sync-linked-group",
                        label = "Linked group",
                        subtitle = "Website Cloud Sync group for this device.",
                        controlType = SettingControlType.Info,
                        currentValue = { linkedLabel(syncGroupLinked) },
                    ),
                ),
            ),
            SettingsGroup(
                id = "favorites-sharing",
                label = "Favorites Sharing",
                items = listOf(
                    SettingItem(
                        id = "favorites-share",
                        label = "Share favorites",
                        controlType = SettingControlType.Popup,
                        currentValue = { favoriteShareLabel(state) },
                        enabled = { isFavoriteShareEnabled(state) },
                        onOpenPopup = { sharePopupSpec(actions) },
                    ),
                    SettingItem(
                        id = "favorites-import",
                        label = "Import favorites",
                        controlType = SettingControlType.Popup,
                        currentValue = { "Import" },
                        enabled = { isFavoriteImportEnabled(state) },
                        onOpenPopup = { importFavoritesPopup(actions) },
                    ),
                ),
            ),
            SettingsGroup(
                id = "backup-restore",
                label = "Backup & Restore",
                items = listOf(
                    SettingItem(
                        id = "backup-create",
                        label = "Create backup",
                        controlType = SettingControlType.RunsNow,
                        currentValue = { "Create" },
                        onRun = actions.onCreateBackup,
                    ),
                    backupActionsItem(
                        id = "backup-export",
                        title = "Export",
                        actions = BackupFileKind.entries.map { kind ->
                            SettingAction(
                                id = "export-${kind.name}",
                                label = "Export ${kind.displayLabel()}",
                                value = "Export",
                                onSelect = { exportBackupAction(actions, kind) },
                            )
                        },
                    ),
                    backupActionsItem(
                        id = "backup-import",
                        title = "Import or restore",
                        actions = listOf(
                            SettingAction(
                                id = "import-full",
                                label = "Restore backup JSON",
                                value = "Import",
                                onSelect = { importBackupFromFile(actions) },
                            ),
                        ) + BackupFileKind.entries.map { kind ->
                            SettingAction(
                                id = "import-${kind.name}",
                                label = "Import ${kind.displayLabel()}",
                                value = "Import",
                                onSelect = { importBackupKindAction(actions, kind) },
                            )
                        },
                    ),
                    SettingItem(
                        id = "backup-last",
                        label = "Last backup",
                        controlType = SettingControlType.Info,
                        currentValue = { lastBackupLabel(state) },
                    ),
                ),
            ),
        ),
    )
}

/**
 * Returns the kind's own label unchanged, for use in the "Export …" and "Import …" action labels.
 */
private fun BackupFileKind.displayLabel(): String = label

/**
 * Popup row that always shows "Open" and lists the given actions under the row's title. It sets no
 * enabled check, so it relies on SettingItem's default for that.
 */
private fun backupActionsItem(
    id: String,
    title: String,
    actions: List<SettingAction>,
): SettingItem = SettingItem(
    id = id,
    label = title,
    controlType = SettingControlType.Popup,
    currentValue = { "Open" },
    onOpenPopup = { SettingsPopupSpec.ActionList(title, actions = actions) },
)

// Toggle row whose status label shows the enabled/disabled text for the current value.
private fun toggleItem(
    id: String,
    title: String,
    checked: Boolean,
    onChange: (Boolean) -> Unit,
    enabled: Boolean = true,
): SettingItem = SettingItem(
    id = id,
    label = title,
    controlType = SettingControlType.Toggle,
    currentValue = { enabledLabel(checked) },
    enabled = { enabled },
    toggleValue = { checked },
    onToggle = onChange,
)

/**
 * managedPlaylistSyncing drives the labels and enabled checks of both the check row and the upload
 * row, so while either job runs, both rows show progress text and are disabled.
 */
internal fun syncSetupCheckLabel(state: SettingsUiState): String = if (state.managedPlaylistSyncing) "Working…" else "Check"

/**
 * Needs activation but not a managed setup link, so an activated device with no website setup can
 * still run the check.
 */
internal fun isSyncSetupCheckEnabled(state: SettingsUiState): Boolean =
    state.deviceActivationState.isActivated && !state.managedPlaylistSyncing

/**
 * Uses the same managedPlaylistSyncing flag as the check row, so the two rows switch to their
 * working labels together.
 */
internal fun savedSetupUpdateLabel(state: SettingsUiState): String = if (state.managedPlaylistSyncing) "Updating…" else "Update"

/**
 * Needs a managed setup link but does not test isActivated itself, unlike the check row.
 */
internal fun isSavedSetupUpdateEnabled(state: SettingsUiState): Boolean =
    state.deviceActivationState.hasManagedSetupLink && !state.managedPlaylistSyncing

/**
 * Reads cloudSyncManualSyncing, not managedPlaylistSyncing, so a manual cloud sync leaves the
 * saved-setup rows untouched.
 */
internal fun syncNowLabel(state: SettingsUiState): String = if (state.cloudSyncManualSyncing) "Syncing..." else "Sync"

/**
 * All three must hold: the device is activated with a sync group link, the settings'
 * uploadsAnything is true, and no manual sync is running.
 */
internal fun canSyncNow(syncGroupLinked: Boolean, cloudSync: CloudSyncSettings, state: SettingsUiState): Boolean =
    syncGroupLinked && cloudSync.uploadsAnything && !state.cloudSyncManualSyncing

/**
 * Gets the same activation-and-link result that gates Sync now, so this label and that button stay
 * in agreement.
 */
internal fun linkedLabel(syncGroupLinked: Boolean): String = if (syncGroupLinked) "Linked" else "Not linked"

/**
 * Shows the raw count, for example 3 gives "3 favorites". With 0 the row still shows "0 favorites"
 * but is disabled by the check below.
 */
internal fun favoriteShareLabel(state: SettingsUiState): String = "${state.favoriteCount} favorites"

/**
 * Sharing needs favorite sync configured and at least one favorite. Importing needs only the
 * configuration, so it stays available with zero favorites.
 */
internal fun isFavoriteShareEnabled(state: SettingsUiState): Boolean = state.favoriteSyncConfigured && state.favoriteCount > 0

internal fun isFavoriteImportEnabled(state: SettingsUiState): Boolean = state.favoriteSyncConfigured

/**
 * Shows the stored ISO creation string as is. It shows "Not created" when there is no backup
 * metadata.
 */
internal fun lastBackupLabel(state: SettingsUiState): String = state.lastBackupMetadata?.dateCreatedIso ?: "Not created"

/**
 * Called from the row's onOpenPopup lambda, so a new one-action popup is built each time it opens.
 * The onShareFavorites callback is passed through unchanged.
 */
internal fun sharePopupSpec(actions: SyncBackupSettingsActions): SettingsPopupSpec =
    SettingsPopupSpec.ActionList(
        title = "Share favorites",
        actions = listOf(
            SettingAction("favorites-share-create", "Create share code", value = "Create", onSelect = actions.onShareFavorites),
        ),
    )

/**
 * Mirrors the share popup: it holds a single action that calls onImportFavorites, and the action's
 * value reads "Open".
 */
internal fun importFavoritesPopup(actions: SyncBackupSettingsActions): SettingsPopupSpec =
    SettingsPopupSpec.ActionList(
        title = "Import favorites",
        actions = listOf(
            SettingAction("favorites-import-code", "Enter share code", value = "Open", onSelect = actions.onImportFavorites),
        ),
    )

/**
 * Forwards the chosen kind to onExportBackup. The export popup builds one of these per
 * BackupFileKind.
 */
internal fun exportBackupAction(actions: SyncBackupSettingsActions, kind: BackupFileKind) = actions.onExportBackup(kind)

// A full restore passes no kind.
internal fun importBackupFromFile(actions: SyncBackupSettingsActions) = actions.onImportBackup(null)

/**
 * Passes a concrete kind, which is how a single-kind import differs from the full restore above,
 * where the kind is null.
 */
internal fun importBackupKindAction(actions: SyncBackupSettingsActions, kind: BackupFileKind) = actions.onImportBackup(kind)
