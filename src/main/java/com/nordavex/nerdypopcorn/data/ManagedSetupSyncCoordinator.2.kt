package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.backup.BackupRepository
import com.nordavex.nerdypopcorn.multiplaylist.data.MultiPlaylistSectionStateRepository
import com.nordavex.nerdypopcorn.xtream.XtreamRepository
import kotlinx.coroutines.sync.Mutex

/**
 * Coordinates syncing of managed setup sources across the activation, Xtream, backup, library,
 * favorites, progress and binding repositories. The source data cleanup repository is nullable, so
 * any cleanup step through it has to tolerate its absence.
 */
class ManagedSetupSyncCoordinator(
    private val deviceActivationRepository: DeviceActivationRepository,
    private val xtreamRepository: XtreamRepository,
    private val backupRepository: BackupRepository,
    private val settingsRepository: SettingsRepository,
    private val channelLibraryRepository: ChannelLibraryRepository,
    private val favoritesRepository: FavoritesRepository,
    private val vodProgressRepository: VodProgressRepository,
    private val sourceDataCleanupRepository: SourceDataCleanupRepository?,
    private val sourceBindingRepository: ManagedPlaylistSourceBindingRepository,
    private val multiPlaylistSectionStateRepository: MultiPlaylistSectionStateRepository,
    private val deletionProgressStore: SetupDeletionProgressStore
) {
    /**
     * Shared by this coordinator's sync work so that only one holder runs at a time.
     */
    private val syncMutex: Mutex = Mutex()

    private companion object {
        const val TAG = "ManagedSetupSync"
        // Upper bound on managed setup sources.
        const val MAX_MANAGED_SETUP_SOURCES = 20
    }

    private var pendingRollback: PendingManagedSetupRollback? = null

}
