/*
 * Supplies ViewModelProvider with XtreamLoginViewModel instances wired to the ten repositories and
 * the sync coordinator given to its constructor. The factory only holds those dependencies and
 * passes the same references to every view model it creates. It builds no other class and fails
 * fast for any other request.
 */
package com.nordavex.nerdypopcorn.xtream

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.nordavex.nerdypopcorn.backup.BackupRepository
import com.nordavex.nerdypopcorn.data.ChannelLibraryRepository
import com.nordavex.nerdypopcorn.data.DeviceActivationRepository
import com.nordavex.nerdypopcorn.data.FavoritesRepository
import com.nordavex.nerdypopcorn.data.ManagedPlaylistSyncCoordinator
import com.nordavex.nerdypopcorn.data.PlaylistLoadRepository
import com.nordavex.nerdypopcorn.data.SettingsRepository
import com.nordavex.nerdypopcorn.data.SetupTransferRepository
import com.nordavex.nerdypopcorn.data.SourceDataCleanupRepository

class XtreamLoginViewModelFactory(
    private val repository: XtreamRepository,
    private val playlistLoadRepository: PlaylistLoadRepository,
    private val sourceDataCleanupRepository: SourceDataCleanupRepository,
    private val setupTransferRepository: SetupTransferRepository,
    private val deviceActivationRepository: DeviceActivationRepository,
    private val managedPlaylistSyncCoordinator: ManagedPlaylistSyncCoordinator,
    private val backupRepository: BackupRepository,
    private val settingsRepository: SettingsRepository,
    private val channelLibraryRepository: ChannelLibraryRepository,
    private val favoritesRepository: FavoritesRepository,
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom accepts XtreamLoginViewModel itself or any supertype of it, such as
        // ViewModel. That makes the unchecked cast to T hold for every request that passes this
        // check.
        if (modelClass.isAssignableFrom(XtreamLoginViewModel::class.java)) {
            return XtreamLoginViewModel(
                repository = repository,
                playlistLoadRepository = playlistLoadRepository,
                sourceDataCleanupRepository = sourceDataCleanupRepository,
                setupTransferRepository = setupTransferRepository,
                deviceActivationRepository = deviceActivationRepository,
                managedPlaylistSyncCoordinator = managedPlaylistSyncCoordinator,
                backupRepository = backupRepository,
                settingsRepository = settingsRepository,
                channelLibraryRepository = channelLibraryRepository,
                favoritesRepository = favoritesRepository,
            ) as T
        }

        // Any other class throws IllegalStateException through error. A wrong factory binding
        // therefore fails at creation time instead of returning an object of the wrong type.
        error("Unknown ViewModel class: ${modelClass.name}")
    }
}
