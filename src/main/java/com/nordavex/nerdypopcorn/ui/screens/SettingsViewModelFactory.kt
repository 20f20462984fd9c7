/*
 * Supplies a ViewModelProvider with SettingsViewModel instances, giving each one the same
 * repositories and coordinators held by this factory. ViewModelProvider calls create when its
 * store has no model for the requested key. The factory then checks the requested class, builds
 * the view model by passing each dependency through by name, and rejects any other class. It keeps
 * no state of its own beyond these references.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.nordavex.nerdypopcorn.backup.BackupRepository
import com.nordavex.nerdypopcorn.data.AppWorkCoordinator
import com.nordavex.nerdypopcorn.data.ChannelLibraryRepository
import com.nordavex.nerdypopcorn.data.CloudSyncJournalRepository
import com.nordavex.nerdypopcorn.data.DeviceActivationRepository
import com.nordavex.nerdypopcorn.data.DeviceCloudSyncCoordinator
import com.nordavex.nerdypopcorn.data.DiagnosticsRepository
import com.nordavex.nerdypopcorn.data.FavoriteSyncRepository
import com.nordavex.nerdypopcorn.data.FavoritesRepository
import com.nordavex.nerdypopcorn.data.LiveTvRepository
import com.nordavex.nerdypopcorn.data.LogoCacheRepository
import com.nordavex.nerdypopcorn.data.MaintenanceRepository
import com.nordavex.nerdypopcorn.data.ManagedPlaylistSyncCoordinator
import com.nordavex.nerdypopcorn.data.PlaylistCatalogUpdater
import com.nordavex.nerdypopcorn.data.SettingsRepository
import com.nordavex.nerdypopcorn.data.SetupTransferRepository
import com.nordavex.nerdypopcorn.data.VodRepository
import com.nordavex.nerdypopcorn.domain.EpgRepository
import com.nordavex.nerdypopcorn.multiplaylist.data.MultiPlaylistSectionStateRepository
import com.nordavex.nerdypopcorn.xtream.XtreamRepository

/**
 * Every dependency is required except workCoordinator, which defaults to null and is then passed
 * to SettingsViewModel as null; the factory does not check any of them itself.
 */
class SettingsViewModelFactory(
    private val repository: SettingsRepository,
    private val liveTvRepository: LiveTvRepository,
    private val epgRepository: EpgRepository,
    private val channelLibraryRepository: ChannelLibraryRepository,
    private val logoCacheRepository: LogoCacheRepository,
    private val backupRepository: BackupRepository,
    private val maintenanceRepository: MaintenanceRepository,
    private val diagnosticsRepository: DiagnosticsRepository,
    private val favoritesRepository: FavoritesRepository,
    private val favoriteSyncRepository: FavoriteSyncRepository,
    private val setupTransferRepository: SetupTransferRepository,
    private val deviceActivationRepository: DeviceActivationRepository,
    private val deviceCloudSyncCoordinator: DeviceCloudSyncCoordinator,
    private val managedPlaylistSyncCoordinator: ManagedPlaylistSyncCoordinator,
    private val cloudSyncJournalRepository: CloudSyncJournalRepository,
    private val xtreamRepository: XtreamRepository,
    private val vodRepository: VodRepository,
    private val multiPlaylistSectionStateRepository: MultiPlaylistSectionStateRepository,
    private val playlistCatalogUpdater: PlaylistCatalogUpdater,
    private val workCoordinator: AppWorkCoordinator? = null,
) : ViewModelProvider.Factory {
    /**
     * Returns a new SettingsViewModel on each call. The test passes when modelClass is
     * SettingsViewModel or one of its supertypes, so asking for ViewModel::class.java also yields
     * a SettingsViewModel. A subclass of SettingsViewModel or an unrelated view model falls
     * through to the error below.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(SettingsViewModel::class.java)) {
            // The unchecked cast to T holds because the check above guarantees that T is
            // SettingsViewModel or a supertype of it.
            @Suppress("UNCHECKED_CAST")
            return SettingsViewModel(
                repository = repository,
                liveTvRepository = liveTvRepository,
                epgRepository = epgRepository,
                channelLibraryRepository = channelLibraryRepository,
                logoCacheRepository = logoCacheRepository,
                backupRepository = backupRepository,
                maintenanceRepository = maintenanceRepository,
                diagnosticsRepository = diagnosticsRepository,
                favoritesRepository = favoritesRepository,
                favoriteSyncRepository = favoriteSyncRepository,
                setupTransferRepository = setupTransferRepository,
                deviceActivationRepository = deviceActivationRepository,
                deviceCloudSyncCoordinator = deviceCloudSyncCoordinator,
                managedPlaylistSyncCoordinator = managedPlaylistSyncCoordinator,
                cloudSyncJournalRepository = cloudSyncJournalRepository,
                xtreamRepository = xtreamRepository,
                vodRepository = vodRepository,
                multiPlaylistSectionStateRepository = multiPlaylistSectionStateRepository,
                playlistCatalogUpdater = playlistCatalogUpdater,
                workCoordinator = workCoordinator,
            ) as T
        }
        // Any class not accepted above throws IllegalStateException carrying the class name, so
        // wiring this factory to the wrong view model fails at first creation.
        error("Unknown ViewModel class: ${modelClass.name}")
    }
}
