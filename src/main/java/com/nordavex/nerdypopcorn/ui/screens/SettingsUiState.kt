/*
 * Holds everything the Settings screen shows as one immutable value, along with the fixed menu
 * order of its categories. Each field defaults to an empty, idle or closed state, so a
 * SettingsUiState built with no arguments describes a fresh screen. A new state is made with the
 * data-class copy function rather than by changing fields. Two computed properties read
 * selectedCategory, settings and isSaving together to decide which setting the reset control
 * targets and whether it can be used now.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.backup.BackupMetadata
import com.nordavex.nerdypopcorn.data.CloudSyncJournalState
import com.nordavex.nerdypopcorn.data.DeviceActivationState
import com.nordavex.nerdypopcorn.data.DiagnosticsSnapshot
import com.nordavex.nerdypopcorn.data.FavoriteImportPreview
import com.nordavex.nerdypopcorn.data.FavoriteShareCode
import com.nordavex.nerdypopcorn.data.NetworkDiagnosticsResult
import com.nordavex.nerdypopcorn.data.SetupTransferCode
import com.nordavex.nerdypopcorn.data.StorageUsageSummary
import com.nordavex.nerdypopcorn.domain.Channel
import com.nordavex.nerdypopcorn.domain.EpgRefreshState
import com.nordavex.nerdypopcorn.domain.LiveCategory
import com.nordavex.nerdypopcorn.domain.VodCategory
import com.nordavex.nerdypopcorn.multiplaylist.data.MultiPlaylistEpgStatus
import com.nordavex.nerdypopcorn.settings.AppSettings
import com.nordavex.nerdypopcorn.settings.MenuAction
import com.nordavex.nerdypopcorn.settings.MenuContext
import com.nordavex.nerdypopcorn.settings.RemoteAction
import com.nordavex.nerdypopcorn.settings.RemoteContext
import com.nordavex.nerdypopcorn.settings.SettingSummary
import com.nordavex.nerdypopcorn.settings.SettingsCategory

/**
 * The categories Settings offers, in menu order: those with content of their own.
 */
val cleanSettingsCategories: List<SettingsCategory> = listOf(
    SettingsCategory.Source,
    SettingsCategory.Playback,
    SettingsCategory.Recordings,
    SettingsCategory.TvGuide,
    SettingsCategory.SportsHub,
    SettingsCategory.Appearance,
    SettingsCategory.Logos,
    SettingsCategory.RemoteControl,
    SettingsCategory.BackupRestore,
    SettingsCategory.ParentalControls,
    SettingsCategory.Maintenance,
)

/**
 * Groups state for each area of Settings, such as sources and refresh, favorites sync, setup
 * transfer, cloud sync, the category manager, remote and menu mapping, diagnostics, parental
 * controls, maintenance and backup. Nullable fields start as null, lists and sets start empty and
 * counts start at zero. The two focus-return version counters start at 0L. categories defaults to
 * cleanSettingsCategories, and selectedCategory defaults to Source, which comes first in that
 * list. Nothing here checks that selectedCategory is one of the listed categories.
 */
data class SettingsUiState(
    val settings: AppSettings = AppSettings.Default,
    val categories: List<SettingsCategory> = cleanSettingsCategories,
    val selectedCategory: SettingsCategory = SettingsCategory.Source,
    val isSaving: Boolean = false,
    val playlistRefreshStatus: SourceRefreshStatus = SourceRefreshStatus.Idle,
    val epgRefreshStatus: SourceRefreshStatus = SourceRefreshStatus.Idle,
    val logoCacheSizeBytes: Long? = null,
    val playlistCount: Int = 0,
    val multiPlaylistRuntimeEnabled: Boolean = false,
    val configuredActivePlaylistIds: Set<String> = emptySet(),
    val primaryPlaylistId: String? = null,
    val liveChannelCount: Int = 0,
    val movieItemCount: Int = 0,
    val tvShowItemCount: Int = 0,
    val favoriteCount: Int = 0,
    val favoriteChannels: List<Channel> = emptyList(),
    val favoriteSyncConfigured: Boolean = false,
    val favoriteSyncDialog: FavoritesSyncDialogMode = FavoritesSyncDialogMode.None,
    val favoriteSyncLoading: Boolean = false,
    val favoriteShareCode: FavoriteShareCode? = null,
    val favoriteImportCode: String = "",
    val favoriteImportPreview: FavoriteImportPreview? = null,
    val favoriteSyncError: String? = null,
    val setupTransferConfigured: Boolean = false,
    val setupTransferDialogOpen: Boolean = false,
    val setupTransferLoading: Boolean = false,
    val setupTransferCode: SetupTransferCode? = null,
    val setupTransferError: String? = null,
    val deviceActivationState: DeviceActivationState = DeviceActivationState(),
    val cloudSyncJournalState: CloudSyncJournalState = CloudSyncJournalState(),
    val cloudSyncManualSyncing: Boolean = false,
    val managedPlaylistSyncing: Boolean = false,
    val managedPlaylistSyncStage: String = "Checking for website updates",
    val savedSetupUploadStatus: String = "Not checked yet",
    val websiteSetupCheckStatus: String = "Website → TV. Not checked yet.",
    val categoryManagerOpen: Boolean = false,
    val categoryEditingSourceId: String? = null,
    val categoryEditingLive: List<LiveCategory> = emptyList(),
    val categoryEditingMovies: List<VodCategory> = emptyList(),
    val categoryEditingSeries: List<VodCategory> = emptyList(),
    val categoryManagerScope: ManagedCategoryScope = ManagedCategoryScope.LiveTv,
    val categoryReorderOpen: Boolean = false,
    val categoryReorderScope: ManagedCategoryScope = ManagedCategoryScope.LiveTv,
    val movieCategories: List<VodCategory> = emptyList(),
    val seriesCategories: List<VodCategory> = emptyList(),
    val recentCount: Int = 0,
    val selectedRemoteContext: RemoteContext = RemoteContext.WatchingLiveTv,
    val selectedRemoteAction: RemoteAction = RemoteAction.OpenGuide,
    val selectedRemoteKeyCode: Int? = null,
    val remoteActionPickerOpen: Boolean = false,
    val remoteFocusReturnKeyCode: Int? = null,
    val remoteFocusReturnVersion: Long = 0L,
    val guideSortPickerOpen: Boolean = false,
    val guideSortFocusReturnVersion: Long = 0L,
    val remoteKeyDetectionActive: Boolean = false,
    val remoteResetConfirmationOpen: Boolean = false,
    val selectedMenuContext: MenuContext = MenuContext.Player,
    val selectedMenuAction: MenuAction = MenuAction.TogglePlayPause,
    val diagnosticsSnapshot: DiagnosticsSnapshot = DiagnosticsSnapshot(),
    val networkDiagnostics: NetworkDiagnosticsResult? = null,
    val epgRefreshState: EpgRefreshState = EpgRefreshState(),
    val multiPlaylistEpgStatus: MultiPlaylistEpgStatus = MultiPlaylistEpgStatus(),
    val pendingLogExport: PendingLogExport? = null,
    val parentalPinAction: ParentalPinAction? = null,
    val parentalCurrentPinInput: String = "",
    val parentalNewPinInput: String = "",
    val parentalConfirmPinInput: String = "",
    val parentalGroups: List<LiveCategory> = emptyList(),
    val parentalChannels: List<Channel> = emptyList(),
    val selectedParentalGroupId: String? = null,
    val selectedParentalChannelId: String? = null,
    val storageUsage: StorageUsageSummary = StorageUsageSummary(),
    val pendingMaintenanceAction: MaintenanceAction? = null,
    val lastBackupMetadata: BackupMetadata? = null,
    val pendingBackupExport: PendingBackupExport? = null,
    val pendingRestore: PendingRestoreConfirmation? = null,
    val message: String? = null,
) {
    // This property has no backing field, so it is worked out again on every read from the current
    // settings. It gives null when the selected category has no resetKey. Otherwise it passes that
    // key to settings.settingSummaryFor, and whatever that call returns, null included, is the
    // result.
    val selectedSetting: SettingSummary?
        get() = selectedCategory.resetKey?.let { key -> settings.settingSummaryFor(key) }

    // Gives true only when the selected category has a resetKey and no save is running. For
    // example, a category with a key while isSaving is true gives false. It checks only that the
    // key exists, not whether settingSummaryFor finds a summary for it.
    val canResetSelectedSetting: Boolean
        get() = selectedCategory.resetKey != null && !isSaving
}
