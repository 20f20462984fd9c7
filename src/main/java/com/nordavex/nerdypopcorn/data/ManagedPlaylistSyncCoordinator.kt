/*
 * Coordinates cloud-managed playlist setups in both directions. checkForCloudUpdate either polls
 * and publishes a pending update as Available, or, when forced with an approved version, installs
 * it: it reloads each requested source with progress, then prunes, records and commits, or rolls
 * back on failure, and reports completion. The syncAfter* methods and updateSavedSetupFromDevice
 * go the other way and upload the device's current snapshot. One Mutex serializes installs,
 * uploads and withLocalSetupApplication blocks. Progress for the UI goes through a single
 * MutableStateFlow that the progress observer closure also writes.
 */
package com.nordavex.nerdypopcorn.data

import android.util.Log
import com.nordavex.nerdypopcorn.xtream.PlaylistContentSelection
import com.nordavex.nerdypopcorn.xtream.XtreamRepository
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class ManagedPlaylistSyncCoordinator(
    private val managedSetupSyncCoordinator: ManagedSetupSyncCoordinator,
    private val managedSetupDeviceStateSyncCoordinator: ManagedSetupDeviceStateSyncCoordinator,
    private val deviceActivationRepository: DeviceActivationRepository,
    private val xtreamRepository: XtreamRepository,
    internal val playlistLoadRepository: PlaylistLoadRepository
) {
    /**
     * This lock is not reentrant, so a block already holding it (checkForCloudUpdate,
     * syncAfterLocalPlaylistChange or withLocalSetupApplication) must not call another of them, or
     * it suspends forever.
     */
    private val syncMutex = Mutex()
    /**
     * This is internal so the progress observer closure can write it, and every change of update
     * phase goes through this one value.
     */
    internal val _updateUiState = MutableStateFlow<ManagedPlaylistUpdateUiState>(ManagedPlaylistUpdateUiState.Idle)
    val updateUiState: StateFlow<ManagedPlaylistUpdateUiState> = _updateUiState.asStateFlow()
    /**
     * It becomes true only when a poll reports an update that also carries a setup package. It is
     * cleared when an install finishes or when syncIfNeeded applies nothing, and set again on
     * ManagedSetupApprovalChanged. updateSavedSetupFromDevice refuses to upload while it is true.
     */
    var hasPendingUpdate = false
        private set
    /**
     * Holds the version and profile the user dismissed, so a background poll seeing the same pair
     * does not show Available again. A successful install clears only dismissedVersion.
     */
    private var dismissedVersion: Int? = null
    private var dismissedProfileId: String? = null

    /**
     * Passes through the snapshot uploader's status, so callers need only this coordinator.
     */
    val savedSetupUploadStatus
        get() = managedSetupDeviceStateSyncCoordinator.uploadStatus

    /**
     * Runs under syncMutex. Every throwable is caught and returned as Result.failure, after moving
     * the UI to Available (approval changed) or to Failed (when an apply had started).
     */
    suspend fun checkForCloudUpdate(
        trigger: String,
        forceInstall: Boolean = false,
        approvedVersion: Int? = null,
        approvedProfileId: String? = null,
        onStageChanged: (String) -> Unit = {}
    ): Result<ManagedPlaylistCloudSyncResult> = syncMutex.withLock {
        // Only the inner rollback sets this, so a Failed state tells whether the previous setup
        // was restored. It stays false for failures that happen before the apply.
        var rollbackSucceeded = false
        try {
            // The poll path is taken when forceInstall is false, and also when it is true but
            // approvedVersion is null.
            if (!forceInstall || approvedVersion == null) {
                val poll =
                    deviceActivationRepository.pollManagedSetup().getOrThrow()
                hasPendingUpdate = poll.hasUpdate && poll.setupPackage != null
                // Only these triggers honour a dismissal, so a manual check such as
                // manual_upload_check shows Available again even for a dismissed version.
                val backgroundTrigger = trigger in listOf("launch", "foreground", "periodic")
                if (hasPendingUpdate) {
                    val setup = poll.setupPackage
                    val profileId = setup?.managedProfile?.id
                    // For example, if version 7 of profile p1 was dismissed, a periodic poll still
                    // at 7/p1 leaves the state alone, while version 8 or a different profile shows
                    // Available again.
                    val alreadyDismissed = backgroundTrigger &&
                        dismissedVersion == poll.currentVersion &&
                        dismissedProfileId == profileId
                    if (!alreadyDismissed) {
                        // The summary joins the display names of enabled sources, for example
                        // "Playlists in the saved setup: A, B", and is null when no source is
                        // enabled.
                        _updateUiState.value =
                            ManagedPlaylistUpdateUiState.Available(
                                version = poll.currentVersion,
                                playlistSummary = setup
                                    ?.sources
                                    ?.filter { it.enabled }
                                    ?.takeIf { it.isNotEmpty() }
                                    ?.joinToString(
                                        prefix = "Playlists in the saved setup: "
                                    ) { it.displayName },
                                profileId = profileId
                            )
                    }
                } else if (_updateUiState.value is ManagedPlaylistUpdateUiState.Available) {
                    _updateUiState.value = ManagedPlaylistUpdateUiState.Idle
                }
                return Result.success(
                    ManagedPlaylistCloudSyncResult(
                        true,
                        false,
                        false,
                        poll.currentVersion
                    )
                )
            }

            // This starts the apply path, which publishes Applying and then pauses
            // MANAGED_UPDATE_UI_SETTLE_MILLIS (180 ms) before the sync begins.
            _updateUiState.value = ManagedPlaylistUpdateUiState.Applying("Checking your website changes")
            delay(MANAGED_UPDATE_UI_SETTLE_MILLIS)
            // The sync is pinned to the approved version and profile, and each reported stage goes
            // both to the caller and into the Applying detail. A failure here throws before the
            // rollback try below is entered.
            val syncResult = managedSetupSyncCoordinator.syncIfNeeded(
                installedSetupVersion = approvedVersion,
                activeActivationProfileId = approvedProfileId
            ) { stage ->
                onStageChanged(stage)
                _updateUiState.value =
                    ManagedPlaylistUpdateUiState.Applying(stage)
            }.getOrThrow()
            // Nothing was applied, so the pending flag and the UI are cleared and the result
            // reports applied=false.
            if (!syncResult.applied) {
                hasPendingUpdate = false
                _updateUiState.value = ManagedPlaylistUpdateUiState.Idle
                return Result.success(
                    ManagedPlaylistCloudSyncResult(
                        syncResult.checked,
                        false,
                        false,
                        syncResult.currentVersion
                    )
                )
            }
            // The primary source falls back to the currently selected one. If neither exists, the
            // error reaches the outer catch without a rollback, because the inner try has not
            // started.
            val activeSourceId = syncResult.sourceId
                ?: xtreamRepository.source.value?.id
                ?: error("Managed playlist update did not produce an active source.")
            // For example, sourceIds [] with activeSourceId s1 gives [s1], and [s1, s2, s1] gives
            // [s1, s2]. Its size becomes playlistTotal in Completed.
            val updatedSourceIds = syncResult.sourceIds.ifEmpty { listOf(activeSourceId) }.distinct()
            // Explicit requests win. Otherwise each refreshSourceIds entry is matched to a known
            // source and uses that source's current content selection, and ids with no match are
            // dropped. distinctBy keeps the first request for each source.
            val refreshRequests = syncResult.refreshRequests.ifEmpty {
                syncResult.refreshSourceIds.distinct().mapNotNull { sourceId ->
                    xtreamRepository.sources.value.firstOrNull { it.id == sourceId }?.let {
                        ManagedSourceRefreshRequest(
                            sourceId = it.id,
                            contentSelection = it.contentSelection
                        )
                    }
                }
            }.distinctBy { it.sourceId }

            var counts = PlaylistLoadCounts()
            // An empty request list skips reloading, but finalize and commit still run and
            // Completed reports catalogsRefreshed=false.
            val didReloadManagedSource = refreshRequests.isNotEmpty()
            // Everything from reload to commit sits in this try, so any failure rolls back the
            // applied version before the error is rethrown.
            try {
                if (didReloadManagedSource) {
                    _updateUiState.value =
                        ManagedPlaylistUpdateUiState.Applying(
                            detail = "Preparing your latest setup",
                            progressPercent = 0
                        )
                    delay(MANAGED_UPDATE_UI_SETTLE_MILLIS)
                    // Sources load one at a time in request order, and an id missing from sources
                    // aborts the whole update. Stage text reads like "Refreshing playlist 2 of 3:
                    // label".
                    refreshRequests.forEachIndexed { index, request ->
                        val source = xtreamRepository.sources.value
                            .firstOrNull { it.id == request.sourceId }
                            ?: error("Managed playlist source ${request.sourceId} is unavailable.")
                        val sourceLabel = source.safeDisplayLabel
                        onStageChanged(
                            "Refreshing playlist ${index + 1} of ${refreshRequests.size}: $sourceLabel"
                        )
                        _updateUiState.value =
                            ManagedPlaylistUpdateUiState.Applying(
                                detail = "Connecting to $sourceLabel",
                                playlistIndex = index + 1,
                                playlistTotal = refreshRequests.size,
                                playlistLabel = sourceLabel,
                                progressPercent = 0
                            )
                        val sourceCounts =
                            loadManagedSourceWithProgress(
                                sourceId = request.sourceId,
                                selection = request.contentSelection,
                                sourceLabel = sourceLabel,
                                sourceIndex = index + 1,
                                totalSources = refreshRequests.size,
                                onStageChanged = onStageChanged
                            )
                        // Warnings joined with "; " form the note, and an empty join passes null.
                        // A failed mark throws and triggers the rollback.
                        xtreamRepository.markSourceUpdated(
                            request.sourceId,
                            sourceCounts.warnings
                                .joinToString("; ") { it.message }
                                .takeIf(String::isNotBlank)
                        ).getOrThrow()
                        counts = counts.plus(sourceCounts)
                        // This runs only between sources: it shows 100% for the finished one and
                        // pauses MANAGED_SOURCE_MEMORY_SETTLE_MILLIS (250 ms), with no pause after
                        // the last source.
                        if (index < refreshRequests.lastIndex) {
                            _updateUiState.value =
                                ManagedPlaylistUpdateUiState.Applying(
                                    detail = "Preparing the next playlist",
                                    playlistIndex = index + 1,
                                    playlistTotal = refreshRequests.size,
                                    playlistLabel = sourceLabel,
                                    progressPercent = 100
                                )
                            delay(MANAGED_SOURCE_MEMORY_SETTLE_MILLIS)
                        }
                    }
                }
                _updateUiState.value =
                    ManagedPlaylistUpdateUiState.Applying(
                        detail = "Finalizing your updated setup"
                    )
                // The order is prune, record, then commit, so a failure in pruning or recording
                // still happens before commit and reaches the rollback.
                managedSetupSyncCoordinator.pruneRemovedSources(syncResult.currentVersion)
                syncResult.managedProfile?.let {
                    deviceActivationRepository.recordManagedSetupApplied(it).getOrThrow()
                }
                managedSetupSyncCoordinator.commitAppliedUpdate(syncResult.currentVersion)
            } catch (error: Throwable) {
                // The rollback outcome is kept for the Failed state, and the original error is
                // rethrown to the outer catch.
                rollbackSucceeded =
                    managedSetupSyncCoordinator.rollbackAppliedUpdate(syncResult.currentVersion)
                throw error
            } finally {
                // The primary source is re-selected whether the refresh succeeded or not.
                xtreamRepository.selectSource(activeSourceId)
                    .onFailure {
                        // A failed restore is logged rather than returned, so it does not replace
                        // the update's own result or error.
                        Log.w(TAG, "Unable to restore the primary playlist after cloud refresh.", it)
                    }
            }
            _updateUiState.value =
                ManagedPlaylistUpdateUiState.Applying(
                    detail = "Saving update status"
                )
            // The baseline and the completion report run after commit, and their Result failures
            // are only logged.
            val baselineResult =
                managedSetupDeviceStateSyncCoordinator.establishCurrentSnapshotBaseline(
                    sourceId = activeSourceId,
                    refreshReason = "cloud_config_changed",
                    configVersion = syncResult.currentVersion
                )
            baselineResult.exceptionOrNull()?.let {
                Log.w(TAG, "Managed setup installed, but its device snapshot baseline could not be recorded.", it)
            }
            // The reported version is the larger of the sync and baseline versions. For example,
            // sync 7 with baseline 8 reports 8, and a failed baseline falls back to 7 and reports
            // 7.
            val baselineVersion = baselineResult.getOrNull()?.currentVersion ?: syncResult.currentVersion
            deviceActivationRepository.reportManagedPlaylistRefreshCompleted(
                playlistStatus(
                    sourceId = activeSourceId,
                    version = maxOf(syncResult.currentVersion, baselineVersion),
                    trigger = "cloud_config_changed"
                )
            ).onFailure {
                Log.w(TAG, "Managed setup installed, but refresh completion could not be reported.", it)
            }
            // Success resets the pending flag and the dismissed version, so a later dismissal of
            // the same number applies again.
            hasPendingUpdate = false
            dismissedVersion = null
            _updateUiState.value =
                ManagedPlaylistUpdateUiState.Completed(
                    playlistTotal = updatedSourceIds.size,
                    counts = counts,
                    catalogsRefreshed = didReloadManagedSource
                )
            Log.i(
                TAG,
                buildString {
                    append("managed_playlist_cloud_refresh_completed trigger=")
                    append(trigger)
                    append(" primarySourceId=")
                    append(activeSourceId)
                    append(" sources=")
                    append(updatedSourceIds.size)
                    append(" version=")
                    append(syncResult.currentVersion)
                    append(" catalogsRefreshed=")
                    append(didReloadManagedSource)
                    append(" live=")
                    append(counts.liveChannels)
                }
            )
            return Result.success(
                ManagedPlaylistCloudSyncResult(
                    true,
                    true,
                    didReloadManagedSource,
                    syncResult.currentVersion,
                    activeSourceId,
                    updatedSourceIds,
                    counts
                )
            )
        } catch (error: Throwable) {
            // An approval change marks the update pending again and shows Available for the latest
            // version. Its summary is prefixed with the nothing-was-applied note, or falls back to
            // a review hint.
            if (error is ManagedSetupApprovalChanged) {
                hasPendingUpdate = true
                _updateUiState.value =
                    ManagedPlaylistUpdateUiState.Available(
                        version = error.latestVersion,
                        playlistSummary =
                            "The saved setup changed again. Nothing was applied. " +
                            (
                                error.playlistSummary
                                    ?: "Check Sync setup again to review the latest update."
                            ),
                        profileId = error.latestProfileId
                    )
            } else if (_updateUiState.value is ManagedPlaylistUpdateUiState.Applying) {
                _updateUiState.value =
                    ManagedPlaylistUpdateUiState.Failed(
                        managedUpdateMessage(error),
                        rollbackSucceeded
                    )
            }
            return Result.failure(error)
        }
    }

    /**
     * Remembers an Available version and profile so background polls stay quiet for them. An
     * Applying state is never interrupted, and any other state resets to Idle. This method does
     * not take syncMutex.
     */
    fun dismissUpdateResult() {
        (_updateUiState.value as? ManagedPlaylistUpdateUiState.Available)?.let {
            dismissedVersion = it.version
            dismissedProfileId = it.profileId
        }
        if (_updateUiState.value !is ManagedPlaylistUpdateUiState.Applying) {
            _updateUiState.value = ManagedPlaylistUpdateUiState.Idle
        }
    }

    /**
     * The source id resolves to a non-blank argument, then the selected source, then the first
     * known source. If none exists, it returns success with attempted=false and reason no-sources
     * without taking the lock.
     */
    suspend fun syncAfterLocalPlaylistDelete(
        sourceId: String? = null
    ): Result<ManagedSetupDeviceSnapshotSyncResult> {
        val resolvedSourceId = sourceId
            ?.takeIf { it.isNotBlank() }
            ?: xtreamRepository.source.value?.id
            ?: xtreamRepository.sources.value.firstOrNull()?.id
            ?: return Result.success(
                ManagedSetupDeviceSnapshotSyncResult(
                    uploaded = false,
                    attempted = false,
                    currentVersion =
                        deviceActivationRepository.activationState.value.managedProfileVersion,
                    reason = "no-sources"
                )
            )
        return syncAfterLocalPlaylistChange(
            sourceId = resolvedSourceId,
            trigger = "local_source_deleted",
            logEvent = "managed_playlist_local_delete_synced",
            snapshotWriteIntent =
                ManagedSetupSnapshotWriteIntent.ExplicitPlaylistConfiguration
        )
    }

    suspend fun syncAfterLocalPlaylistSave(
        sourceId: String?
    ): Result<ManagedSetupDeviceSnapshotSyncResult> {
        return syncAfterLocalPlaylistChange(
            sourceId = sourceId,
            trigger = "local_config_changed",
            logEvent = "managed_playlist_local_save_synced",
            snapshotWriteIntent =
                ManagedSetupSnapshotWriteIntent.ExplicitPlaylistConfiguration
        )
    }

    /**
     * A refresh uploads with the PassiveState intent, while saves, deletes and manual uploads use
     * ExplicitPlaylistConfiguration.
     */
    suspend fun syncAfterSuccessfulPlaylistRefresh(
        sourceId: String?
    ): Result<ManagedSetupDeviceSnapshotSyncResult> {
        return syncAfterLocalPlaylistChange(
            sourceId = sourceId,
            trigger = "local_playlist_updated",
            logEvent = "managed_playlist_local_refresh_synced",
            snapshotWriteIntent = ManagedSetupSnapshotWriteIntent.PassiveState
        )
    }

    /**
     * Polls first with manual_upload_check, so dismissals are ignored. A failed poll or a pending
     * cloud update stops the upload. The poll and the upload take syncMutex separately, so another
     * locked call can run between them.
     */
    suspend fun updateSavedSetupFromDevice(
        sourceId: String?
    ): Result<ManagedSetupDeviceSnapshotSyncResult> {
        checkForCloudUpdate(trigger = "manual_upload_check").onFailure {
            return Result.failure(it)
        }
        if (hasPendingUpdate) {
            return DataUtils.failedFuture(
                "Website changes are waiting. Review them before replacing the saved setup from this TV."
            )
        }
        return syncAfterLocalPlaylistChange(
            sourceId = sourceId,
            trigger = "manual_saved_setup_upload",
            logEvent = "managed_setup_manual_upload",
            snapshotWriteIntent =
                ManagedSetupSnapshotWriteIntent.ExplicitPlaylistConfiguration
        )
    }

    /**
     * Runs block under syncMutex so it never overlaps an install or an upload. The block must not
     * call this class's locked methods.
     */
    suspend fun <T> withLocalSetupApplication(block: suspend () -> T): T =
        syncMutex.withLock { block() }

    /**
     * The observer mirrors progressState while the load callback writes stage labels, and both
     * write the same state. The finally cancels and joins the observer even on failure, because
     * coroutineScope waits for its children and would otherwise stay open on the observer's
     * collect.
     */
    private suspend fun loadManagedSourceWithProgress(
        sourceId: String,
        selection: PlaylistContentSelection,
        sourceLabel: String,
        sourceIndex: Int,
        totalSources: Int,
        onStageChanged: (String) -> Unit
    ): PlaylistLoadCounts = coroutineScope {
        val progressObserver = launch(
            block = ManagedPlaylistSyncCoordinatorLoadManagedSourceWithProgressProgressObserverClosure2x1(
                this@ManagedPlaylistSyncCoordinator,
                sourceIndex,
                totalSources,
                sourceLabel
            )
        )
        try {
            // The stage callback keeps the previous percent and message, so a new label does not
            // reset the progress bar.
            playlistLoadRepository.loadConnectedPlaylistForSource(
                sourceId = sourceId,
                mode = PlaylistLoadMode.ManagedCloudRefresh,
                selection = selection
            ) { stage, _ ->
                val previous = _updateUiState.value as? ManagedPlaylistUpdateUiState.Applying
                _updateUiState.value =
                    ManagedPlaylistUpdateUiState.Applying(
                        detail = stage.label,
                        playlistIndex = sourceIndex,
                        playlistTotal = totalSources,
                        playlistLabel = sourceLabel,
                        progressPercent = previous?.progressPercent,
                        progressMessage = previous?.progressMessage
                    )
                onStageChanged("$sourceLabel: ${stage.label}")
            }.getOrThrow()
        } finally {
            progressObserver.cancelAndJoin()
        }
    }

    /**
     * Looks up the source in the list first and then as the selected source, and throws if neither
     * has the id. The thrown error reaches the outer catch of checkForCloudUpdate.
     */
    private fun playlistStatus(
        sourceId: String,
        version: Int,
        trigger: String
    ): ManagedPlaylistDeviceStatus {
        val source = xtreamRepository.sources.value.firstOrNull { it.id == sourceId }
            ?: xtreamRepository.source.value?.takeIf { it.id == sourceId }
            ?: error("Playlist source is unavailable for managed status reporting.")
        return ManagedPlaylistDeviceStatus(
            source.id,
            source.safeDisplayLabel,
            managedPlaylistType(source.sourceType),
            version,
            false,
            trigger
        )
    }

    /**
     * Runs under syncMutex and turns every error into Result.failure. The source lookup comes
     * before the activation check, so a null or unknown sourceId fails even on a device that is
     * not activated.
     */
    private suspend fun syncAfterLocalPlaylistChange(
        sourceId: String?,
        trigger: String,
        logEvent: String,
        snapshotWriteIntent: ManagedSetupSnapshotWriteIntent
    ): Result<ManagedSetupDeviceSnapshotSyncResult> = syncMutex.withLock {
        try {
            val source = xtreamRepository.sources.value.firstOrNull { it.id == sourceId }
                ?: xtreamRepository.source.value?.takeIf { it.id == sourceId }
                ?: error("Saved playlist source is unavailable for managed setup sync.")
            val activationState = deviceActivationRepository.activationState.value
            // A device that is not activated returns success with attempted=false and reason
            // not-activated, and uploads nothing.
            if (!activationState.isActivated) {
                return Result.success(
                    ManagedSetupDeviceSnapshotSyncResult(
                        uploaded = false,
                        attempted = false,
                        currentVersion = activationState.managedProfileVersion,
                        reason = "not-activated"
                    )
                )
            }

            val status =
                ManagedPlaylistDeviceStatus(
                    source.id,
                    source.safeDisplayLabel,
                    managedPlaylistType(source.sourceType),
                    activationState.managedProfileVersion,
                    false,
                    trigger
                )

            // The upload is forced. Completion is reported only if an upload was attempted, and it
            // uses the version the upload returned rather than the activation state's version.
            val syncResult = managedSetupDeviceStateSyncCoordinator.uploadCurrentSnapshot(
                sourceId = source.id,
                force = true,
                refreshReason = trigger,
                writeIntent = snapshotWriteIntent
            ).getOrThrow()
            if (syncResult.attempted) {
                deviceActivationRepository.reportManagedPlaylistRefreshCompleted(
                    status.copy(configVersion = syncResult.currentVersion)
                ).getOrThrow()
            }
            Log.i(
                TAG,
                "$logEvent sourceId=${source.id} attempted=${syncResult.attempted} uploaded=${syncResult.uploaded} version=${syncResult.currentVersion}"
            )
            Result.success(syncResult)
        } catch (error: Throwable) {
            Result.failure(error)
        }
    }

    private companion object {
        const val TAG = "ManagedPlaylistSync"
        const val MANAGED_UPDATE_UI_SETTLE_MILLIS = 180L
        const val MANAGED_SOURCE_MEMORY_SETTLE_MILLIS = 250L
    }
}

/**
 * Returns the trimmed, non-blank message cut to 220 characters, and falls back to
 * MANAGED_SYNC_FALLBACK when the message is null or blank.
 */
internal fun managedUpdateMessage(error: Throwable): String =
    error.message?.trim()?.takeIf(String::isNotBlank)?.take(MAX_MANAGED_UPDATE_MESSAGE_LENGTH)
        ?: MANAGED_SYNC_FALLBACK

// Builds a manual-retry pull request pinned to the version and profile of an available update, if any.
fun managedSetupApprovalRequest(
    state: ManagedPlaylistUpdateUiState,
): ManagedSetupPullRequest {
    // Any state other than Available gives a request with null version and profile.
    val availableUpdate = state as? ManagedPlaylistUpdateUiState.Available
    return ManagedSetupPullRequest(
        "manual_retry",
        availableUpdate?.version,
        availableUpdate?.profileId,
    )
}

internal const val MANAGED_SYNC_FALLBACK = "The playlist provider did not complete the update."

internal const val MAX_MANAGED_UPDATE_MESSAGE_LENGTH = 220

// Sums the counts, merges requested content and drops warnings repeated with the same stage and message.
internal operator fun PlaylistLoadCounts.plus(other: PlaylistLoadCounts): PlaylistLoadCounts {
    // Warnings keep the first of each stage and message pair, with the receiver's warnings ahead
    // of the other's.
    val duplicateWarnings = HashSet<Pair<PlaylistLoadStage, String>>()
    return PlaylistLoadCounts(
        liveChannels = liveChannels + other.liveChannels,
        movies = movies + other.movies,
        tvShows = tvShows + other.tvShows,
        epgPrograms = epgPrograms + other.epgPrograms,
        warnings = (warnings + other.warnings).filter { duplicateWarnings.add(it.stage to it.message) },
        requestedContent = requestedContent.copy(
            liveTv = requestedContent.liveTv || other.requestedContent.liveTv,
            movies = requestedContent.movies || other.requestedContent.movies,
            tvShows = requestedContent.tvShows || other.requestedContent.tvShows,
        ),
    )
}
