package com.nordavex.nerdypopcorn.data

import android.util.Log
import com.nordavex.nerdypopcorn.backup.BackupRepository
import com.nordavex.nerdypopcorn.multiplaylist.data.MultiPlaylistSectionStateRepository
import com.nordavex.nerdypopcorn.xtream.XtreamRepository
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class ManagedSetupSyncCoordinator(
    private val deviceActivationRepository: DeviceActivationRepository,
    private val xtreamRepository: XtreamRepository,
    private val backupRepository: BackupRepository,
    private val settingsRepository: SettingsRepository,
    private val channelLibraryRepository: ChannelLibraryRepository,
    private val favoritesRepository: FavoritesRepository,
    private val vodProgressRepository: VodProgressRepository,
    private val sourceDataCleanupRepository: SourceDataCleanupRepository? = null,
    private val sourceBindingRepository: ManagedPlaylistSourceBindingRepository =
        ManagedPlaylistSourceBindingRepository.inMemory(),
    private val sectionStateRepository: MultiPlaylistSectionStateRepository =
        MultiPlaylistSectionStateRepository.disabled(),
    private val setupDeletionProgressStore: SetupDeletionProgressStore =
        MemorySetupDeletionProgressStore(),
) {
    private val syncMutex = Mutex()
    private var pendingRollback: PendingManagedSetupRollback? = null

    suspend fun syncIfNeeded(
        installedSetupVersion: Int?,
        activeActivationProfileId: String?,
        onStatus: (String) -> Unit,
    ): Result<ManagedSetupSyncResult> =
        syncMutex.withLock {
            runCatching {
                val poll = deviceActivationRepository.pollManagedSetup().getOrThrow()
                // An update that no longer matches the installed version or the active profile needs a new approval.
                if (poll.hasUpdate) {
                    val versionChanged = installedSetupVersion != null && poll.currentVersion != installedSetupVersion
                    val profileIdentityChanged = activeActivationProfileId != null && poll.setupPackage?.managedProfile?.id != activeActivationProfileId
                    val observedSharedGroup = poll.setupPackage?.managedProfile?.updateToken?.startsWith("shared:") == true
                    // A shared update token alone forces approval only when there is no installed
                    // version or no active profile to compare against.
                    if (versionChanged || profileIdentityChanged || observedSharedGroup && (activeActivationProfileId == null || installedSetupVersion == null)) {
                        throw ManagedSetupApprovalChanged(poll.currentVersion, poll.setupPackage?.managedProfile?.id, poll.setupPackage?.sources?.filter { it.enabled }?.joinToString(", ", "Playlists to apply: ", transform = { it.name }))
                    }
                }
                val setupPackage = poll.setupPackage
                // Without an update or a package, the result reports polled but not applied, and
                // nothing is changed.
                if (!poll.hasUpdate || setupPackage == null) {
                    return@runCatching ManagedSetupSyncResult(true, false, poll.currentVersion)
                }
                // At most 20 sources are applied. A package with no sources falls back to one
                // enabled primary playlist built from the package credentials.
                val preparedSources = setupPackage.sources.take(20).ifEmpty { listOf(SetupTransferSource("", name = "Primary playlist", enabled = true, primary = true, xtream = setupPackage.credentials)) }

                // The snapshot is taken before any source is touched, so both the rollback on
                // failure and the later removal set reflect the state from before the sync.
                val rollback = captureRollbackSnapshot()
                val preparedSourceIds = linkedSetOf<String>()
                val parsedBackup = parseSetupBackup(setupPackage)
                // Existing sources are deleted only when the package declares its source list
                // authoritative or the backup marks the managed configuration complete. Otherwise,
                // sources that are absent from the package are kept.
                val removalAuthorized = setupPackage.hasAuthoritativeSourceList ||
                    parsedBackup?.managedConfigurationComplete == true

                try {
                    val reconciled = reconcileManagedSources(preparedSources, setupPackage.epgSources, preparedSourceIds, onStatus)
                    onStatus("Applying website customizations")
                    applySetupBackup(parsedBackup, reconciled.sourcesByPreparedId, reconciled.primarySourceId)
                    reconciled.managedToLocalBindings.forEach { (managedSourceId, localSourceId) ->
                        sourceBindingRepository.bind(managedSourceId, localSourceId)
                    }
                    // Selecting the primary source and restoring the active playlists happen after
                    // the backup is applied, and a failure in either triggers the rollback below.
                    xtreamRepository.selectSource(reconciled.primarySourceId).getOrThrow()
                    xtreamRepository.restoreActivePlaylistIds(reconciled.enabledSourceIds).getOrThrow()
                    val removedSourceIds = if (removalAuthorized) {
                        rollback.sources.keys - reconciled.orderedSourceIds.toSet()
                    } else {
                        emptySet()
                    }
                    // Sources prepared in this run and authorized removals are both recorded for
                    // later deletion rather than deleted here.
                    val pendingDeletionSourceIds = preparedSourceIds.toSet() + removedSourceIds
                    pendingRollback = PendingManagedSetupRollback(
                        targetSetupVersion = poll.currentVersion,
                        snapshot = rollback,
                        createdSourceIds = pendingDeletionSourceIds,
                        deletableExistingSourceIds = removedSourceIds,
                    )

                    // Per-source favorites take precedence over the flat list, for example two
                    // sources with 3 and 4 favorites count as 7. Without a backup the count is 0.
                    val favoriteCount = parsedBackup?.let { backup ->
                        backup.sourceFavorites?.values?.sumOf { it.size } ?: backup.favorites?.size ?: 0
                    } ?: 0
                    ManagedSetupSyncResult(
                        polled = true,
                        applied = true,
                        currentVersion = poll.currentVersion,
                        favoriteCount = favoriteCount,
                        sourceId = reconciled.primarySourceId,
                        sourceIds = reconciled.orderedSourceIds,
                        refreshSourceIds = reconciled.refreshSourceIds,
                        refreshRequests = reconciled.refreshRequests,
                        managedProfile = setupPackage.managedProfile?.copy(orderedSourceIds = reconciled.orderedSourceIds),
                    ).also { result -> Log.i("ManagedSetupSync", "managed_setup_sync_applied version=${result.currentVersion} favorites=${result.favoriteCount} sources=${result.sourceIds.size} primarySourceId=${result.sourceId} catalogRefreshes=${result.refreshRequests.size}") }
                } catch (error: Throwable) {
                    // Restores the captured snapshot and drops every source created during this
                    // attempt before the error is rethrown, so a failure at any step leaves the
                    // previous setup in place.
                    rollbackManagedSetup(rollback, preparedSourceIds)
                    throw error
                }
            }
        }

    /**
     * This always reports that no deletion was processed.
     */
    suspend fun processPendingDeletion(): Result<Boolean> = Result.success(false)

    private companion object
}
