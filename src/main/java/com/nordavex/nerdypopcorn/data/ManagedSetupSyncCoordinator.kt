/*
 * Applies a playlist setup managed from the website to the device, and can undo it. syncIfNeeded
 * polls for an update and snapshots every saved source and its libraries. It then matches each
 * setup playlist to a saved source or a new login, applies the bundled backup, and parks the
 * snapshot as a pending rollback keyed by setup version; any failure restores the snapshot at
 * once. The caller then passes that version to pruneRemovedSources, then to commitAppliedUpdate or
 * rollbackAppliedUpdate; commit clears the pending rollback, so a prune after it does nothing. One
 * mutex serializes these calls and pending deletions, which all share the pendingRollback field.
 */
package com.nordavex.nerdypopcorn.data

import android.util.Log
import com.nordavex.nerdypopcorn.backup.BackupParseResult
import com.nordavex.nerdypopcorn.backup.BackupRepository
import com.nordavex.nerdypopcorn.backup.ParsedBackup
import com.nordavex.nerdypopcorn.domain.sportsGenreOptionForValue
import com.nordavex.nerdypopcorn.multiepg.PlaylistEpgSource
import com.nordavex.nerdypopcorn.multiplaylist.data.MultiPlaylistSectionStateRepository
import com.nordavex.nerdypopcorn.settings.AppSettings
import com.nordavex.nerdypopcorn.settings.CategoryVisibilitySettings
import com.nordavex.nerdypopcorn.settings.LiveTvOrganizationSettings
import com.nordavex.nerdypopcorn.settings.LiveTvSourceOrganization
import com.nordavex.nerdypopcorn.xtream.DefaultXtreamRepository
import com.nordavex.nerdypopcorn.xtream.PlaylistContentSelection
import com.nordavex.nerdypopcorn.xtream.PlaylistSourceType
import com.nordavex.nerdypopcorn.xtream.XtreamCredentials
import com.nordavex.nerdypopcorn.xtream.XtreamRepository
import com.nordavex.nerdypopcorn.xtream.XtreamSource
import java.net.URI
import java.util.Locale
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

data class ManagedSetupSourceSyncResult(
    val importedSourceNames: List<String>,
)

data class ManagedSetupCloudFlag(
    val sources: List<XtreamSource>,
    val refreshTarget: XtreamSource?,
)

/**
 * Constructor defaults provide an in-memory binding store, a disabled drawer-state store and an
 * in-memory deletion progress store, so only the repositories without defaults must be passed.
 * With no cleanup repository, removed sources are cleared store by store instead. The internal
 * fields are read by the deletion actions adapter.
 */
class ManagedSetupSyncCoordinator(
    internal val deviceActivationRepository: DeviceActivationRepository,
    internal val xtreamRepository: XtreamRepository,
    private val backupRepository: BackupRepository,
    private val settingsRepository: SettingsRepository,
    private val channelLibraryRepository: ChannelLibraryRepository,
    private val favoritesRepository: FavoritesRepository,
    private val vodProgressRepository: VodProgressRepository,
    internal val sourceDataCleanupRepository: SourceDataCleanupRepository? = null,
    internal val sourceBindingRepository: ManagedPlaylistSourceBindingRepository =
        ManagedPlaylistSourceBindingRepository.inMemory(),
    private val multiPlaylistSectionStateRepository: MultiPlaylistSectionStateRepository =
        MultiPlaylistSectionStateRepository.disabled(),
    private val deletionProgressStore: SetupDeletionProgressStore =
        MemorySetupDeletionProgressStore(),
) {
    /**
     * All five public operations hold this lock, so a sync, prune, commit, rollback or deletion
     * never interleaves with another on pendingRollback or the repositories.
     */
    private val syncMutex: Mutex = Mutex()

    private companion object {
        const val TAG = "ManagedSetupSync"
        const val MAX_MANAGED_SETUP_SOURCES = 20
    }

    /**
     * Snapshot of the last applied but uncommitted update, tagged with its version; null when
     * nothing awaits commit or rollback. Commit, prune and rollback act only when the version they
     * get equals this one's.
     */
    private var pendingRollback: PendingManagedSetupRollback? = null


    /**
     * Returns checked but not applied when there is no update or no package. Otherwise it applies
     * the package and returns the primary and ordered local source ids, the catalog refresh
     * requests, and the profile tagged with those ids. Errors, including a needed re-approval,
     * come back as a failed Result.
     */
    suspend fun syncIfNeeded(
        installedSetupVersion: Int?,
        activeActivationProfileId: String?,
        onStatus: (String) -> Unit,
    ): Result<ManagedSetupSyncResult> =
        syncMutex.withLock {
            runCatching {
                // getOrThrow turns a failed poll into a failed Result before anything is
                // snapshotted or written.
                val poll = deviceActivationRepository.pollManagedSetup().getOrThrow()
                // An update that no longer matches the installed version or the active profile needs a new approval.
                if (poll.hasUpdate) {
                    val versionChanged = installedSetupVersion != null && poll.currentVersion != installedSetupVersion
                    val profileIdentityChanged = activeActivationProfileId != null && poll.setupPackage?.managedProfile?.id != activeActivationProfileId
                    val observedSharedGroup = poll.setupPackage?.managedProfile?.updateToken?.startsWith("shared:") == true
                    // && binds tighter than ||, so the shared-group test counts only when the
                    // active profile or installed version is unknown. Example: installed 3, polled
                    // 4 throws; installed null, active null and a token starting with shared:
                    // throws; installed 4, polled 4, same profile id goes on to apply.
                    if (versionChanged || profileIdentityChanged || observedSharedGroup && (activeActivationProfileId == null || installedSetupVersion == null)) {
                        // The exception carries the new version, the profile id and a readable
                        // list of the enabled playlist names, for the caller to show.
                        throw ManagedSetupApprovalChanged(poll.currentVersion, poll.setupPackage?.managedProfile?.id, poll.setupPackage?.sources?.filter { it.enabled }?.joinToString(", ", "Playlists to apply: ", transform = { it.displayName }))
                    }
                }
                val setupPackage = poll.setupPackage
                if (!poll.hasUpdate || setupPackage == null) {
                    // Nothing has been changed yet, so no snapshot is needed on this path.
                    return@runCatching ManagedSetupSyncResult(true, false, poll.currentVersion)
                }
                // Only the first 20 setup playlists are used. A package with no sources becomes
                // one enabled primary entry with a blank id and the package-level credentials; a
                // blank id lets reconcile fall back to the selected source when nothing else
                // matches.
                val preparedSources = setupPackage.sources.take(20).ifEmpty { listOf(SetupTransferSource("", displayName = "Primary playlist", enabled = true, primary = true, credentials = setupPackage.credentials)) }

                // Taken before any repository write, so that rollback sees the state from before
                // the update, including every saved source's favorites, recents and progress.
                val rollback = captureRollbackSnapshot()
                // Reconcile fills this with every local id it reuses or creates, in order. On
                // failure only these ids are undone; on success they, plus the removed ids, form
                // the touched set.
                val preparedSourceIds = linkedSetOf<String>()
                // Parsed outside the try: an invalid backup throws IllegalStateException before
                // anything is written, so no rollback is needed.
                val parsedBackup = parseSetupBackup(setupPackage)
                // Only an authoritative source list or a complete managed configuration permits
                // deleting saved sources the setup no longer names; otherwise extra local
                // playlists are kept.
                val removalAuthorized = setupPackage.hasAuthoritativeSourceList ||
                    parsedBackup?.managedConfigurationComplete == true

                try {
                    val reconciled = reconcileManagedSources(preparedSources, setupPackage.epgSources, preparedSourceIds, onStatus)
                    onStatus("Applying website customizations")
                    // Backup data is keyed by setup id and written under the resolved local ids.
                    applySetupBackup(parsedBackup, reconciled.sourcesByPreparedId, reconciled.primarySourceId)
                    // Persisting setup id to local id lets the next sync find this playlist
                    // through localSourceIdFor even when the local id differs.
                    reconciled.managedToLocalBindings.forEach { (managedSourceId, localSourceId) ->
                        sourceBindingRepository.bind(managedSourceId, localSourceId)
                    }
                    // Selects the primary, then enables exactly the reconciled active set; if
                    // either fails, the catch below rolls back.
                    xtreamRepository.selectSource(reconciled.primarySourceId).getOrThrow()
                    xtreamRepository.restoreActivePlaylistIds(reconciled.enabledSourceIds).getOrThrow()
                    val removedSourceIds = if (removalAuthorized) {
                        // Example: saved a, b, c in the snapshot and reconciled a, d give removed
                        // b, c. The snapshot's source map only holds sources that had saved
                        // credentials, so those are the only candidates.
                        rollback.sources.keys - reconciled.orderedSourceIds.toSet()
                    } else {
                        emptySet()
                    }
                    // Removed ids are included so that a later rollback also restores sources that
                    // pruneRemovedSources deletes.
                    val pendingDeletionSourceIds = preparedSourceIds.toSet() + removedSourceIds
                    // Stored only after every step succeeded. From here the caller must commit or
                    // roll back this version; a later sync replaces it.
                    pendingRollback = PendingManagedSetupRollback(
                        version = poll.currentVersion,
                        snapshot = rollback,
                        touchedSourceIds = pendingDeletionSourceIds,
                        removedSourceIds = removedSourceIds,
                    )

                    // Per-source favorites win when present: {a: 3 items, b: 2} counts 5. An empty
                    // per-source map falls back to the legacy list size, and no backup counts 0.
                    val favoriteCount = parsedBackup?.let { backup ->
                        backup.sourceFavorites.values.sumOf { it.size }.takeIf { backup.sourceFavorites.isNotEmpty() } ?: backup.favorites.size
                    } ?: 0
                    ManagedSetupSyncResult(
                        checked = true,
                        applied = true,
                        currentVersion = poll.currentVersion,
                        favoriteCount = favoriteCount,
                        sourceId = reconciled.primarySourceId,
                        sourceIds = reconciled.orderedSourceIds,
                        refreshSourceIds = reconciled.refreshSourceIds,
                        refreshRequests = reconciled.refreshRequests,
                        managedProfile = setupPackage.managedProfile?.copy(appliedLocalSourceIds = reconciled.orderedSourceIds),
                    ).also { result -> Log.i("ManagedSetupSync", "managed_setup_sync_applied version=${result.currentVersion} favorites=${result.favoriteCount} sources=${result.sourceIds.size} primarySourceId=${result.sourceId} catalogRefreshes=${result.refreshRequests.size}") }
                } catch (error: Throwable) {
                    // Only the ids touched so far are undone, then the original error is rethrown
                    // into the failed Result.
                    rollbackManagedSetup(rollback, preparedSourceIds)
                    throw error
                }
            }
        }

    /**
     * Runs a setup deletion the website requested, if one is pending; true when one was processed.
     */
    suspend fun processPendingDeletion(): Result<Boolean> = syncMutex.withLock {
        // A null command means nothing is pending and yields false. Otherwise the executor's
        // result is returned; the executor works through the adapter, which reaches back into this
        // coordinator's repositories.
        runCatching {
            val command = deviceActivationRepository.pollSetupDeletion().getOrThrow() ?: return@runCatching false
            SetupDeletionExecutor(deletionProgressStore).execute(
                command,
                ManagedSetupSyncCoordinatorProcessPendingDeletionClosure2x1x1(this),
            )
        }
    }


    /**
     * Finalizes the update that produced this version. It clears the pending rollback so the
     * update can no longer be undone, then wipes the data of removed sources. A missing or
     * different version is a silent no-op.
     */
    suspend fun commitAppliedUpdate(version: Int) {
        syncMutex.withLock {
            val rollback = pendingRollback ?: return
            if (rollback.version != version) {
                return
            }
            pendingRollback = null
            // Uses the snapshot credentials, since pruneRemovedSources may already have deleted
            // the source itself.
            rollback.removedSourceIds.forEach { sourceId ->
                val cleanupResult = cleanRemovedSourceData(
                    sourceKey = sourceId,
                    credentials = rollback.snapshot.sources[sourceId]?.credentials,
                )
                Log.i("ManagedSetupSync", "managed_setup_source_pruned sourceId=$sourceId warnings=${cleanupResult?.warnings?.size ?: 0}")
            }
            if (rollback.removedSourceIds.isNotEmpty()) {
                // Drops the removed ids from the collapsed drawer set. A failure is only logged,
                // because pendingRollback is already cleared and the commit stands.
                runCatching {
                    multiPlaylistSectionStateRepository.replaceCollapsedPlaylistIds(
                        multiPlaylistSectionStateRepository.collapsedPlaylistIds.value - rollback.removedSourceIds
                    )
                }.onFailure { error ->
                    Log.w("ManagedSetupSync", "Unable to remove stale managed drawer state.", error)
                }
            }
            Log.i(
                "ManagedSetupSync",
                "managed_setup_sync_committed version=$version removedSources=${rollback.removedSourceIds.size}",
            )
        }
    }

    /**
     * Deletes the removed sources and their bindings but keeps pendingRollback, so
     * rollbackAppliedUpdate can still rebuild them from the snapshot. It must run before
     * commitAppliedUpdate, which clears the pending state and turns this into a no-op.
     */
    suspend fun pruneRemovedSources(version: Int) {
        syncMutex.withLock {
            val rollback = pendingRollback ?: return
            if (rollback.version != version) {
                return
            }
            rollback.removedSourceIds.forEach { sourceId ->
                xtreamRepository.deleteSource(sourceId)
                sourceBindingRepository.removeLocalSourceIds(listOf(sourceId))
                Log.i("ManagedSetupSync", "managed_setup_source_staged_for_removal sourceId=$sourceId version=$version")
            }
        }
    }

    /**
     * Returns true when there is nothing to undo for this version or when every restore step
     * succeeded, and false after a partial restore. Clearing the field first stops the same
     * snapshot from being rolled back twice.
     */
    suspend fun rollbackAppliedUpdate(version: Int): Boolean = syncMutex.withLock {
        val rollback = pendingRollback ?: return@withLock true
        if (rollback.version != version) {
            return@withLock true
        }
        pendingRollback = null
        rollbackManagedSetup(rollback.snapshot, rollback.touchedSourceIds)
    }

    // Applies a managed setup backup (settings, favorites, recents and VOD progress) to the imported sources.
    private suspend fun applySetupBackup(
        backup: ParsedBackup?,
        importedSources: Map<String, XtreamSource>,
        defaultSourceId: String,
    ) {
        // A setup without a backup leaves settings and libraries untouched.
        val parsedBackup = backup ?: return
        parsedBackup.settings?.let { restoredSettings ->
            settingsRepository.updateSettings { currentSettings ->
                var mergedVisibility = currentSettings.categoryVisibility
                // A complete configuration also takes the backup's combined favorite channel
                // order; otherwise the device keeps its own order.
                var mergedLiveTvOrganization = if (parsedBackup.managedConfigurationComplete) {
                    currentSettings.liveTvOrganization.copy(
                        combinedFavoriteChannelOrder = restoredSettings.liveTvOrganization.combinedFavoriteChannelOrder,
                    )
                } else {
                    currentSettings.liveTvOrganization
                }
                // Keys are setup ids, or local ids for entries whose setup id was blank; values
                // are the resolved local sources.
                importedSources.forEach { (managedSourceId, source) ->
                    val sourceId = sourceIdForManagedRestore(
                        visibility = restoredSettings.categoryVisibility,
                        managedSourceId = managedSourceId,
                        localSourceId = source.id,
                    )
                    if (sourceId != managedSourceId) {
                        Log.i("ManagedSetupSync", "managed_setup_legacy_visibility_key_mapped managedSourceId=$managedSourceId localSourceId=${source.id}")
                    }
                    // Overwrites only this source's visibility slice, under its local id; sources
                    // outside the setup keep the device's values.
                    mergedVisibility = mergedVisibility.withSourceValues(
                        sourceId = source.id,
                        sourceValues = restoredSettings.categoryVisibility.scopedToSource(sourceId),
                    )
                    val restoredSourceOrganization = restoredSettings.liveTvOrganization.organizationForManagedRestore(
                        managedSourceId = managedSourceId,
                        bindingSourceId = source.id,
                        shouldFallbackToAll = !parsedBackup.managedConfigurationComplete ||
                            (importedSources.size == 1 && defaultSourceId == source.id),
                    )
                    if (restoredSourceOrganization != null && restoredSourceOrganization.sourceId != managedSourceId) {
                        Log.i("ManagedSetupSync", "managed_setup_legacy_organization_key_mapped managedSourceId=$managedSourceId localSourceId=${source.id}")
                    }
                    if (restoredSourceOrganization != null) {
                        // Rekeyed to the local id so the organization attaches to the device's
                        // source.
                        val sourceOrganization = restoredSourceOrganization.copy(sourceId = source.id)
                        mergedLiveTvOrganization = mergedLiveTvOrganization.withSource(sourceOrganization)
                    }
                }
                // The backup's settings replace the current ones, except that visibility and live
                // TV organization come from the merge above and cloud sync stays as on the device.
                restoredSettings.copy(
                    categoryVisibility = mergedVisibility,
                    liveTvOrganization = mergedLiveTvOrganization,
                    cloudSync = currentSettings.cloudSync,
                )
            }
        }
        parsedBackup.multiPlaylistState?.let { state ->
            val collapsedPlaylistIds = state.collapsedPlaylistIds
                .mapNotNull { sourceKey ->
                    importedSources[sourceKey]?.id
                }
                .toSet()
            multiPlaylistSectionStateRepository.replaceCollapsedPlaylistIds(collapsedPlaylistIds)
        }
        // Per-source favorites replace a source's list when the configuration is complete or the
        // backup has that key; with a complete configuration a missing key clears the list through
        // orEmpty. Without per-source data, legacy favorites go to the default source, and only
        // when non-empty.
        if (parsedBackup.includesSourceFavorites) {
            importedSources.forEach { (sourceKey, source) ->
                val shouldReplaceFavorites = parsedBackup.managedConfigurationComplete || sourceKey in parsedBackup.sourceFavorites
                if (!shouldReplaceFavorites) return@forEach
                val favorites = parsedBackup.sourceFavorites[sourceKey].orEmpty()
                channelLibraryRepository.replaceFavoritesForSource(source.id, favorites)
            }
        } else if (parsedBackup.favorites.isNotEmpty()) {
            channelLibraryRepository.replaceFavoritesForSource(defaultSourceId, parsedBackup.favorites)
        }
        // Movies and series follow the channel rules, except that the legacy list is applied
        // whenever its includes flag is set, even if empty.
        if (parsedBackup.includesSourceFavoriteMovies) {
            importedSources.forEach { (sourceKey, source) ->
                val shouldReplaceFavorites = parsedBackup.managedConfigurationComplete || sourceKey in parsedBackup.sourceFavoriteMovies
                if (!shouldReplaceFavorites) return@forEach
                val movieUrls = parsedBackup.sourceFavoriteMovies[sourceKey].orEmpty()
                favoritesRepository.replaceMovieFavoritesForSource(source.id, movieUrls)
            }
        } else if (parsedBackup.includesFavoriteMovies) {
            favoritesRepository.replaceMovieFavoritesForSource(defaultSourceId, parsedBackup.favoriteMovies)
        }
        if (parsedBackup.includesSourceFavoriteSeries) {
            importedSources.forEach { (sourceKey, source) ->
                val shouldReplaceFavorites = parsedBackup.managedConfigurationComplete || sourceKey in parsedBackup.sourceFavoriteSeries
                if (!shouldReplaceFavorites) return@forEach
                val seriesIds = parsedBackup.sourceFavoriteSeries[sourceKey].orEmpty()
                favoritesRepository.replaceSeriesFavoritesForSource(source.id, seriesIds)
            }
        } else if (parsedBackup.includesFavoriteSeries) {
            favoritesRepository.replaceSeriesFavoritesForSource(defaultSourceId, parsedBackup.favoriteSeries)
        }
        // Sports genres have no legacy fallback; server values for which sportsGenreOptionForValue
        // returns null are dropped.
        if (parsedBackup.includesSourceFavoriteSportsGenres) {
            importedSources.forEach { (sourceKey, source) ->
                val shouldReplaceFavorites = parsedBackup.managedConfigurationComplete || sourceKey in parsedBackup.sourceFavoriteSportsGenres
                if (!shouldReplaceFavorites) return@forEach
                val serverValues = parsedBackup.sourceFavoriteSportsGenres[sourceKey].orEmpty()
                val sportsGenres = serverValues.mapNotNull { sportsGenreOptionForValue(it) }
                favoritesRepository.replaceSportsGenreFavoritesForSource(source.id, sportsGenres)
            }
        }
        // Recents and VOD progress come only from an incomplete configuration and go only to the
        // default source; progress is merged, not replaced.
        val shouldRestoreRecentChannels = !parsedBackup.managedConfigurationComplete && parsedBackup.hasRecentChannels
        if (shouldRestoreRecentChannels) {
            channelLibraryRepository.replaceRecentsForSource(defaultSourceId, parsedBackup.recentChannels)
        }
        val shouldRestoreVodProgress = !parsedBackup.managedConfigurationComplete && parsedBackup.includesVodProgress
        if (shouldRestoreVodProgress) {
            vodProgressRepository.mergeProgressForSource(defaultSourceId, parsedBackup.vodProgress)
            Log.i("ManagedSetupSync", "managed_setup_vod_progress_merged imported=${parsedBackup.vodProgress.size}")
        }
    }

    // Records saved sources with their credentials, the active selection, settings and
    // the per-source libraries so the managed setup can be restored later.
    private suspend fun captureRollbackSnapshot(): ManagedSetupRollbackSnapshot {
        val savedSources = xtreamRepository.savedSourcesSnapshot()
        // Sources without saved credentials are left out of the restorable map but still get
        // library entries below. Rollback tests both maps to tell sources that existed before from
        // new ones.
        val credentialsBySourceId = savedSources.mapNotNull { source ->
            val credentials = xtreamRepository.loadSavedCredentials(source.id) ?: return@mapNotNull null
            source.id to ManagedSourceSnapshot(source, credentials)
        }.toMap()
        val sourceIds = savedSources.map { it.id }
        // The selected source id is recorded so that rollback can select it again.
        val activeSourceId = xtreamRepository.source.value?.id
        val activePlaylistIds = xtreamRepository.configuredActivePlaylistIds.value
        // first() suspends until the settings flow yields its current value.
        val settings = settingsRepository.settings.first()
        val collapsedPlaylistIds = multiPlaylistSectionStateRepository.collapsedPlaylistIds.value
        val favoriteChannelsBySource = sourceIds.associateWith { id ->
            channelLibraryRepository.favoriteChannelsForSource(id)
        }
        val recentChannelsBySource = sourceIds.associateWith { id ->
            channelLibraryRepository.recentChannelsForSource(id)
        }
        val movieFavoritesBySource = sourceIds.associateWith { id ->
            favoritesRepository.exportMovieFavoritesForSource(id)
        }
        val seriesFavoritesBySource = sourceIds.associateWith { id ->
            favoritesRepository.exportSeriesFavoritesForSource(id)
        }
        val sportsGenreFavoritesBySource = sourceIds.associateWith { id ->
            favoritesRepository.exportSportsGenreFavoritesForSource(id)
        }
        val vodProgressBySource = sourceIds.associateWith { id ->
            vodProgressRepository.exportProgressForSource(id)
        }
        // Arguments are positional, so their order must match the snapshot's constructor.
        return ManagedSetupRollbackSnapshot(
            credentialsBySourceId,
            activeSourceId,
            activePlaylistIds,
            settings,
            collapsedPlaylistIds,
            favoriteChannelsBySource,
            recentChannelsBySource,
            movieFavoritesBySource,
            seriesFavoritesBySource,
            sportsGenreFavoritesBySource,
            vodProgressBySource,
        )
    }

    /**
     * Returns the cleanup repository's result, or null when it threw or when there is no
     * repository.
     */
    private suspend fun cleanRemovedSourceData(
        sourceKey: String,
        credentials: XtreamCredentials?
    ): SourceDataCleanupResult? {
        // An exception is logged and read as a null result instead of stopping the commit loop
        // over removed sources.
        val cleanupOutcome = runCatching {
            sourceDataCleanupRepository?.clearSourceData(sourceKey, credentials)
        }
        cleanupOutcome.exceptionOrNull()?.let {
            Log.w("ManagedSetupSync", "Unable to fully clean a removed managed source $sourceKey.", it)
        }
        val cleanupResult = cleanupOutcome.getOrNull()
        // With a repository present, the per-store fallback is skipped even after a failure.
        if (sourceDataCleanupRepository != null) {
            return cleanupResult
        }
        // Without a dedicated cleanup repository, clear each store on its own and ignore failures.
        runCatching { channelLibraryRepository.clearForSource(sourceKey) }
        runCatching { favoritesRepository.clearForSource(sourceKey) }
        runCatching { vodProgressRepository.clearForSource(sourceKey) }
        return cleanupResult
    }

    private fun parseSetupBackup(setupPackage: SetupTransferPackage): ParsedBackup? {
        // A null or blank backup means no backup, not an error.
        val backupJson = setupPackage.backupJson?.takeUnless { it.isBlank() } ?: return null
        return when (val result = backupRepository.parseBackup(backupJson, null)) {
            is BackupParseResult.Valid -> result.backup
            is BackupParseResult.Invalid -> throw IllegalStateException(result.message.toString())
        }
    }

    /**
     * Resolves each setup playlist, in order, to a local source, creating, updating or renaming it
     * as needed. Ambiguous matches throw before any write for that entry; duplicates found after a
     * write throw too. retainedSourceIds lists every local id written so far, so the caller can
     * roll those back.
     */
    private suspend fun reconcileManagedSources(
        setupSources: List<SetupTransferSource>,
        epgSources: List<PlaylistEpgSource>,
        retainedSourceIds: MutableSet<String>,
        onProgress: (String) -> Unit
    ): ReconciledManagedSources {
        if (setupSources.isEmpty()) {
            throw IllegalArgumentException("Managed setup does not contain a playlist source.")
        }
        // Read once before the loop, so a source created for an earlier entry is never a match
        // candidate for later entries.
        val existingSources = xtreamRepository.savedSourcesSnapshot().associateBy { source -> source.id }
        val savedSetupSources = mutableMapOf<String, XtreamSource>()
        val orderedRuntimeIds = mutableListOf<String>()
        val requiredCatalogRefreshes = mutableListOf<ManagedSourceRefreshRequest>()
        val sourceIdBySetupSourceId = linkedMapOf<String, String>()

        setupSources.forEachIndexed { index, setupSource ->
            onProgress("Verifying playlist ${index + 1} of ${setupSources.size}: ${setupSource.displayName}")
            val setupSourceId = setupSource.id.trim()
            // Matching order: a saved id equal to the trimmed setup id; then the stored binding
            // for that setup id; then one saved source with the same type, endpoint, username and
            // password; then, for a lone entry with a blank id, the selected source.
            val directSource = setupSourceId
                .takeIf { it.isNotBlank() }
                ?.let { sourceId -> existingSources[sourceId] }
            val boundSource = if (directSource == null && setupSourceId.isNotBlank()) {
                sourceBindingRepository.localSourceIdFor(setupSourceId)
                    ?.let { localSourceId -> existingSources[localSourceId] }
            } else {
                null
            }
            val incomingCredentials = setupSource.credentials.sanitized()
            // Without a direct or bound match, look for saved playlists of the same provider account.
            val identityMatches = if (directSource != null || boundSource != null) {
                emptyList()
            } else {
                existingSources.values.filter { candidate ->
                    val candidateCredentials = xtreamRepository.loadSavedCredentials(candidate.id)?.sanitized()
                    candidateCredentials != null &&
                        hasSameProviderIdentity(candidateCredentials, incomingCredentials)
                }
            }
            // Two saved playlists of the same account make the match ambiguous, so the sync stops
            // rather than pick one.
            if (identityMatches.size > 1) {
                throw ManagedSourceResolutionException(
                    "The website playlist matches more than one saved playlist. No changes were made."
                )
            }
            val savedSource = directSource
                ?: boundSource
                ?: identityMatches.singleOrNull()
                ?: if (setupSources.size == 1 && setupSourceId.isBlank()) xtreamRepository.source.value else null
            val currentCredentials = savedSource?.let { source ->
                xtreamRepository.loadSavedCredentials(source.id)?.sanitized()
            }
            // The previous content selection feeds the refresh plan; when none is known, it counts
            // as All.
            val resolvedPlaylistContent = currentCredentials?.contentSelection
                ?: savedSource?.contentSelection
                ?: PlaylistContentSelection.All

            // Setup values win, but a missing user agent or header set keeps the device's current
            // one.
            val effectiveCredentials = incomingCredentials.copy(
                userAgent = incomingCredentials.userAgent ?: currentCredentials?.userAgent,
                requestHeaders = incomingCredentials.requestHeaders ?: currentCredentials?.requestHeaders
            )
            // A new playlist must not silently duplicate an existing saved endpoint.
            if (savedSource == null && existingSources.isNotEmpty()) {
                val endpointMatches = existingSources.values.filter { candidate ->
                    val candidateCredentials = xtreamRepository.loadSavedCredentials(candidate.id)?.sanitized()
                    candidateCredentials != null &&
                        hasSameManagedEndpoint(candidateCredentials, effectiveCredentials)
                }
                // Any saved source of the same type and normalized endpoint blocks the import,
                // even under a different username.
                if (endpointMatches.isNotEmpty()) {
                    throw ManagedSourceResolutionException(
                        "The website playlist could not be safely matched to an existing playlist. No changes were made."
                    )
                }
            }
            // Identity covers type, endpoint, username and password; configuration adds the EPG
            // URL and content selection, so an identity change is always a configuration change
            // too.
            val identityChanged = currentCredentials == null ||
                !hasSameProviderIdentity(currentCredentials, effectiveCredentials)
            val configurationChanged = currentCredentials == null ||
                !hasSameManagedConfiguration(currentCredentials, effectiveCredentials)
            val managedSourceId = setupSourceId.ifBlank { savedSource?.id ?: "" }
            val changedFields = changedManagedFields(currentCredentials, effectiveCredentials).joinToString(",")
            Log.i(
                "ManagedSetupSync",
                "managed_source_plan position=${index + 1}/${setupSources.size} managedSourceId=$managedSourceId " +
                    "new=${savedSource == null} identityChanged=$identityChanged " +
                    "configurationChanged=$configurationChanged changedFields=$changedFields"
            )
            // Added before the repository write so that, if the update throws, rollback still
            // restores this source from the snapshot.
            if (savedSource != null) {
                retainedSourceIds += savedSource.id
            }
            // New entries log in, and unchanged ones are reused as they are. Account changes go
            // through updateSource, and changes only to the EPG or content selection go through
            // updateSourceConfiguration.
            var runtimeSource = when {
                savedSource == null -> xtreamRepository.login(effectiveCredentials).getOrThrow()
                !configurationChanged -> savedSource
                identityChanged -> xtreamRepository.updateSource(
                    savedSource.id,
                    effectiveCredentials
                ).getOrThrow()
                else -> xtreamRepository.updateSourceConfiguration(
                    savedSource.id,
                    effectiveCredentials
                ).getOrThrow()
            }
            retainedSourceIds += runtimeSource.id
            // Two setup entries that resolve to one local playlist would collapse into one
            // mapping, so the sync stops.
            if (runtimeSource.id in orderedRuntimeIds) {
                throw ManagedSourceResolutionException(
                    "The website setup maps more than one playlist to the same saved playlist. No changes were made."
                )
            }
            // A blank setup name keeps the local name.
            if (setupSource.displayName.isNotBlank() && setupSource.displayName != runtimeSource.displayName) {
                runtimeSource = xtreamRepository.updateSourceDisplayName(
                    runtimeSource.id,
                    setupSource.displayName
                ).getOrThrow()
            }
            // Entries with a blank setup id are keyed by local id, so the backup's per-source data
            // and collapsed ids reach them only through that id.
            val mappingKey = setupSourceId.ifBlank { runtimeSource.id }
            if (!savedSetupSources.containsKey(mappingKey)) {
                savedSetupSources[mappingKey] = runtimeSource
                orderedRuntimeIds.add(runtimeSource.id)
            } else {
                throw IllegalArgumentException("Managed setup contains the same playlist more than once.")
            }
            setupSourceId.takeIf { it.isNotBlank() }?.let { setupId ->
                sourceIdBySetupSourceId[setupId] = runtimeSource.id
            }
            // Passes whether the source is new, whether a saved source changed account, and the
            // previous and new content selection; a non-null requestedContent queues a catalog
            // refresh.
            val refreshPlan = managedSourceCatalogRefreshPlan(
                savedSource == null,
                savedSource != null && identityChanged,
                resolvedPlaylistContent,
                runtimeSource.contentSelection
            )
            Log.i(
                "ManagedSetupSync",
                "managed_source_catalog_refresh_plan sourceId=${runtimeSource.id} " +
                    "reason=${refreshPlan.reason} requested=${refreshPlan.requestedContent ?: "none"}"
            )
            refreshPlan.requestedContent?.let { contentType ->
                requiredCatalogRefreshes += ManagedSourceRefreshRequest(runtimeSource.id, contentType)
            }
        }
        // The primary is the first entry flagged primary, or else the first entry. Lookup tries
        // the setup id, then a runtime id equal to it, then the entry's own runtime id when it has
        // no setup id, then the first saved source. The empty-setup check and the loop guarantee at
        // least one saved source.
        val primarySetupIndex = setupSources.indexOfFirst { source -> source.primary }.coerceAtLeast(0)
        val webPrimarySetupId = setupSources[primarySetupIndex].id
        // Example: entries x, not primary, and a primary with a blank id give index 1. No key or
        // local id equals the blank id, so the second local id is used.
        val primaryXtreamSource = savedSetupSources[webPrimarySetupId]
            ?: savedSetupSources.values.firstOrNull { source -> source.id == webPrimarySetupId }
            ?: orderedRuntimeIds.getOrNull(primarySetupIndex)?.takeIf { webPrimarySetupId.isBlank() }?.let { savedSetupSources[it] }
            ?: savedSetupSources.values.first()
        // The setup's EPG sources are set only on the primary; a failure aborts the whole sync.
        xtreamRepository.updateSourceEpgSources(primaryXtreamSource.id, epgSources).getOrThrow()
        // Entries that are enabled or primary are activated. Each is resolved by setup id, then by
        // a local id equal to it, then by position when its id is blank. Position works because
        // the loop adds exactly one local id per entry, and the primary is always added.
        val sourcesToActivate = setupSources
            .withIndex()
            .filter { (_, source) -> source.enabled || source.primary }
            .mapNotNull { (index, source) ->
                savedSetupSources[source.id]?.id
                    ?: source.id.takeIf { sourceId -> sourceId in orderedRuntimeIds }
                    ?: orderedRuntimeIds.getOrNull(index)?.takeIf { source.id.isBlank() }
            }
            .toMutableSet()
            .also { activeIds -> activeIds.add(primaryXtreamSource.id) }

        return ReconciledManagedSources(
            savedSetupSources,
            orderedRuntimeIds.toList(),
            requiredCatalogRefreshes.distinctBy { request -> request.sourceId },
            sourceIdBySetupSourceId,
            primaryXtreamSource.id,
            sourcesToActivate
        )
    }


    // Restores a saved source snapshot, either through the default repository or by re-syncing
    // the source, then reapplies its display name and EPG sources.
    private suspend fun restoreSourceSnapshot(
        snapshot: ManagedSourceSnapshot,
        selectRestoredSource: Boolean,
    ): Result<XtreamSource> {
        val repository = xtreamRepository
        // The default repository restores the snapshot itself; the steps below run only for other
        // implementations.
        if (repository is DefaultXtreamRepository) {
            return repository.restoreSourceSnapshot(
                snapshot.source,
                snapshot.credentials,
                selectRestoredSource,
            )
        }
        return runCatching {
            val existingSourceId = repository.savedSourcesSnapshot()
                .firstOrNull { it.id == snapshot.source.id }
                ?.id
            // An existing id is overwritten with the snapshot credentials. A missing one is
            // recreated by login, which must give back the same id or the restore fails.
            val restored = if (existingSourceId != null) {
                repository.updateSource(existingSourceId, snapshot.credentials).getOrThrow()
            } else {
                repository.login(snapshot.credentials).getOrThrow().also { source ->
                    require(source.id == snapshot.source.id) {
                        "Restored playlist identity did not match the rollback snapshot."
                    }
                }
            }
            val renamed = if (restored.displayName != snapshot.source.displayName) {
                repository.updateSourceDisplayName(restored.id, snapshot.source.displayName).getOrThrow()
            } else {
                restored
            }
            val epgRestored = repository.updateSourceEpgSources(renamed.id, snapshot.source.epgSources).getOrThrow()
            // Selection comes last, so a failed rename or EPG update leaves the source unselected.
            if (selectRestoredSource) repository.selectSource(epgRestored.id).getOrThrow() else epgRestored
        }
    }

    /**
     * Undoes a failed managed update for the touched sources and returns whether
     * every step of the restore succeeded.
     */
    private suspend fun rollbackManagedSetup(snapshot: ManagedSetupRollbackSnapshot, touchedSourceIds: Set<String>): Boolean {
        // Most steps catch their own failure, mark the restore incomplete and go on, so one broken
        // source does not block the others.
        var restoredCompletely = true
        val currentSourceSnapshots = xtreamRepository.savedSourcesSnapshot().associateBy { it.id }
        // Touched ids found in neither snapshot map were created by the failed update; they are
        // deleted with their libraries. Ids already gone are skipped.
        touchedSourceIds.forEach { sourceId ->
            if (snapshot.sources.containsKey(sourceId) || snapshot.channelFavorites.containsKey(sourceId)) return@forEach
            if (!currentSourceSnapshots.containsKey(sourceId)) return@forEach
            runCatching { xtreamRepository.deleteSource(sourceId) }
                .onFailure {
                    restoredCompletely = false
                    Log.w("ManagedSetupSync", "Unable to remove a failed managed source.", it)
                }
            runCatching { channelLibraryRepository.clearForSource(sourceId) }
                .onFailure { restoredCompletely = false }
            runCatching { favoritesRepository.clearForSource(sourceId) }
                .onFailure { restoredCompletely = false }
            runCatching { vodProgressRepository.clearForSource(sourceId) }
                .onFailure { restoredCompletely = false }
        }
        // Touched sources that existed before are rebuilt from the snapshot; only the old primary
        // is selected while it is restored.
        snapshot.sources
            .filterKeys { it in touchedSourceIds }
            .forEach { (sourceId, sourceSnapshot) ->
                val isPrimary = snapshot.primarySourceId == sourceId
                restoreSourceSnapshot(sourceSnapshot, isPrimary)
                    .onFailure {
                        restoredCompletely = false
                        Log.w("ManagedSetupSync", "Unable to restore a playlist after a failed managed update.", it)
                    }
            }
        snapshot.primarySourceId?.let { primarySourceId ->
            xtreamRepository.selectSource(primarySourceId)
                .onFailure {
                    restoredCompletely = false
                    Log.w("ManagedSetupSync", "Unable to restore the primary playlist.", it)
                }
        }
        xtreamRepository.restoreActivePlaylistIds(snapshot.activeSourceIds)
            .onFailure {
                restoredCompletely = false
                Log.w("ManagedSetupSync", "Unable to restore enabled playlists.", it)
            }
        // The whole settings object is put back, which also drops any unrelated change made since
        // the snapshot.
        runCatching { settingsRepository.updateSettings { snapshot.settings } }
            .onFailure {
                restoredCompletely = false
                Log.w("ManagedSetupSync", "Unable to restore settings after managed update failure.", it)
            }
        multiPlaylistSectionStateRepository.replaceCollapsedPlaylistIds(snapshot.collapsedSourceIds)
        // Library data is restored only for touched sources that are in the snapshot's source map.
        // All six stores for a source share one try, so the first failure skips the rest of that
        // source.
        touchedSourceIds.filter { it in snapshot.sources }.forEach { sourceId ->
            runCatching {
                channelLibraryRepository.replaceFavoritesForSource(sourceId, snapshot.channelFavorites[sourceId].orEmpty())
                channelLibraryRepository.replaceRecentsForSource(sourceId, snapshot.recentChannels[sourceId].orEmpty())
                favoritesRepository.replaceMovieFavoritesForSource(sourceId, snapshot.movieFavorites[sourceId].orEmpty())
                favoritesRepository.replaceSeriesFavoritesForSource(sourceId, snapshot.seriesFavorites[sourceId].orEmpty())
                favoritesRepository.replaceSportsGenreFavoritesForSource(sourceId, snapshot.sportsGenreFavorites[sourceId].orEmpty())
                vodProgressRepository.replaceProgressForSource(sourceId, snapshot.vodProgress[sourceId].orEmpty())
            }.onFailure {
                restoredCompletely = false
                Log.w("ManagedSetupSync", "Unable to restore playlist data after managed update failure.", it)
            }
        }
        Log.w("ManagedSetupSync", "managed_setup_sync_rolled_back touchedSources=${touchedSourceIds.size} restoredCompletely=$restoredCompletely")
        return restoredCompletely
    }
}

/**
 * Labels for the plan log: new_source when there are no current credentials, none when nothing
 * differs. User agent and headers are not compared.
 */
internal fun changedManagedFields(
    current: XtreamCredentials?,
    desired: XtreamCredentials
): List<String> {
    if (current == null) return listOf("new_source")
    return buildList {
        if (current.sourceType != desired.sourceType) add("source_type")
        if (current.normalizedManagedEndpoint() != desired.normalizedManagedEndpoint()) add("endpoint")
        if (current.username.trim() != desired.username.trim()) add("username")
        if (current.password.trim() != desired.password.trim()) add("password")
        if (current.epgUrl.trim() != desired.epgUrl.trim()) add("epg_url")
        val currentSelection = current.contentSelection ?: PlaylistContentSelection.All
        val desiredSelection = desired.contentSelection ?: PlaylistContentSelection.All
        if (currentSelection != desiredSelection) add("content_selection")
    }.ifEmpty { listOf("none") }
}

/**
 * Same type and normalized endpoint, whatever the account; used to stop a new playlist from
 * duplicating a saved one.
 */
internal fun hasSameManagedEndpoint(
    current: XtreamCredentials,
    desired: XtreamCredentials
): Boolean = current.sourceType == desired.sourceType &&
    current.normalizedManagedEndpoint() == desired.normalizedManagedEndpoint()

/**
 * Username and password are compared after trimming only, so their case still matters.
 */
internal fun hasSameProviderIdentity(
    current: XtreamCredentials,
    desired: XtreamCredentials
): Boolean = current.sourceType == desired.sourceType &&
        current.normalizedManagedEndpoint() == desired.normalizedManagedEndpoint() &&
        current.username.trim() == desired.username.trim() &&
        current.password.trim() == desired.password.trim()

/**
 * A null content selection equals All, so a change between null and All is no change.
 */
internal fun hasSameManagedConfiguration(
    current: XtreamCredentials,
    desired: XtreamCredentials
): Boolean =
    hasSameProviderIdentity(current, desired) &&
        current.epgUrl.trim() == desired.epgUrl.trim() &&
        (current.contentSelection ?: PlaylistContentSelection.All) ==
            (desired.contentSelection ?: PlaylistContentSelection.All)

internal fun managedPlaylistType(type: PlaylistSourceType): String = when (type) {
    PlaylistSourceType.XtreamCodes -> "xtream"
    PlaylistSourceType.M3u -> "m3u"
}

/**
 * Moves per-source settings from old ids to new ids. An empty mapping, or one where every id maps
 * to itself, returns the settings unchanged. Visibility is rebuilt from a fresh
 * CategoryVisibilitySettings() holding only the mapped sources, while organization entries outside
 * the mapping keep their ids.
 */
internal fun AppSettings.remappedForManagedSourceIds(
    mapping: Map<String, String>
): AppSettings {
    if (mapping.isEmpty() || mapping.all { (from, to) -> from == to }) return this
    val remappedVisibility = mapping.entries.fold(CategoryVisibilitySettings()) { settings, entry ->
        settings.withSourceValues(
            entry.value,
            categoryVisibility.scopedToSource(entry.key)
        )
    }
    return copy(
        categoryVisibility = remappedVisibility,
        liveTvOrganization = liveTvOrganization.copy(
            sources = liveTvOrganization.sources.map { source ->
                source.copy(sourceId = mapping[source.sourceId] ?: source.sourceId)
            }
        )
    )
}

/**
 * Example: cloud 10 and merged 7 give true; cloud 0 always gives false; merged 10 or more gives
 * false.
 */
fun shouldMergeCloudFavoritesToPreventRemapLoss(
    cloudCount: Int,
    mergedCount: Int
): Boolean = cloudCount > 0 && mergedCount < cloudCount

/**
 * Reads the managed id when the backup has values for it or when the two ids are equal, then the
 * local id if it has values, else the managed id.
 */
internal fun sourceIdForManagedRestore(
    visibility: CategoryVisibilitySettings,
    managedSourceId: String,
    localSourceId: String
): String = when {
    visibility.hasScopedValuesForSource(managedSourceId) -> managedSourceId
    managedSourceId == localSourceId -> managedSourceId
    visibility.hasScopedValuesForSource(localSourceId) -> localSourceId
    else -> managedSourceId
}

internal fun LiveTvOrganizationSettings.organizationForManagedRestore(
    managedSourceId: String,
    bindingSourceId: String?,
    shouldFallbackToAll: Boolean
): LiveTvSourceOrganization? {
    // Ids are compared after trimming on both sides.
    val exact = sources.firstOrNull { it.sourceId.trim() == managedSourceId.trim() }
    if (exact != null) return exact
    // The binding id is skipped when it equals the managed id, since the exact lookup already
    // missed it.
    val bindingValue = bindingSourceId?.takeIf { it != managedSourceId }
    val bindingMatch = bindingValue?.let { organizationForExactSourceId(it) }
    if (bindingMatch != null) return bindingMatch
    // Fall back to the entry stored under an empty source id
    return if (shouldFallbackToAll) organizationForExactSourceId("") else null
}

private fun LiveTvOrganizationSettings.organizationForExactSourceId(sourceId: String): LiveTvSourceOrganization? =
    sources.firstOrNull { it.sourceId.trim() == sourceId.trim() }

private fun XtreamCredentials.normalizedManagedEndpoint(): String =
    when (sourceType) {
        PlaylistSourceType.XtreamCodes -> serverUrl.normalizedManagedUrl()
        PlaylistSourceType.M3u -> playlistUrl.normalizedManagedUrl()
    }

/**
 * Lowercases the scheme and host, strips trailing slashes from the whole string and the path, and
 * drops the fragment; user info, port, path case and query stay. Text that does not parse, or has
 * no scheme or host, is compared as trimmed text.
 */
private fun String.normalizedManagedUrl(): String {
    val trimmed = trim().trimEnd('/')
    val uri = runCatching { URI(trimmed) }.getOrNull() ?: return trimmed
    val scheme = uri.scheme?.lowercase(Locale.ROOT) ?: return trimmed
    val host = uri.host?.lowercase(Locale.ROOT) ?: return trimmed
    return URI(
        scheme,
        uri.userInfo,
        host,
        uri.port,
        uri.path?.trimEnd('/'),
        uri.query,
        null
    ).toString()
}

/**
 * Keys found in the mapping are replaced and others stay. If two keys land on one target, the
 * later entry wins in toMap. Example: {a: 1, b: 2} with a mapped to b gives {b: 2}.
 */
internal fun <T> Map<String, T>.remappedSourceKeys(
    mapping: Map<String, String>
): Map<String, T> =
    mapNotNull { (key, value) ->
        (mapping[key] ?: key) to value
    }.toMap()
