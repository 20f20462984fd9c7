/*
 * Loads one connected Xtream playlist source in stages, first live channels and then the Movies
 * and TV Shows catalogs, while driving one shared progress popup state. Both public entry points
 * serialize on a mutex, resolve the source and hand off to loadConnectedPlaylistLocked. That
 * method opens a numbered progress session and runs each requested stage so that a stage failure
 * becomes a warning rather than an abort. It then finishes, awaits the catalogs inline, or leaves
 * them to a background job. Stage and result updates pass through publishProgressState, which
 * drops updates from stale sessions and exact repeats; finished results are cleared after 3.5
 * seconds.
 */
package com.nordavex.nerdypopcorn.data

import android.os.SystemClock
import android.util.Log
import com.nordavex.nerdypopcorn.appusage.AppUsageSignals
import com.nordavex.nerdypopcorn.domain.EpgRepository
import com.nordavex.nerdypopcorn.error.NerdyErrorArea
import com.nordavex.nerdypopcorn.error.NerdyErrorClassifier
import com.nordavex.nerdypopcorn.error.PlaylistContentUnavailableException
import com.nordavex.nerdypopcorn.xtream.PlaylistContentSelection
import com.nordavex.nerdypopcorn.xtream.XtreamRepository
import com.nordavex.nerdypopcorn.xtream.XtreamSource
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * When workCoordinator is null, catalog imports run without a lease and background EPG refreshes
 * start at once instead of waiting for the coordinator.
 */
class DefaultPlaylistLoadRepository(
    private val xtreamRepository: XtreamRepository,
    private val liveTvRepository: LiveTvRepository,
    private val epgRepository: EpgRepository,
    internal val vodRepository: VodRepository,
    private val settingsRepository: SettingsRepository,
    internal val deviceActivationRepository: DeviceActivationRepository,
    private val workCoordinator: AppWorkCoordinator? = null,
) : PlaylistLoadRepository {
    /**
     * Held for the whole of each public load call, so two loads never overlap; work launched on
     * repositoryScope runs outside it.
     */
    private val loadMutex = Mutex()
    /**
     * SupervisorJob keeps one failing launched job (EPG, sports index, dismissal, background
     * catalogs) from cancelling the others on this scope.
     */
    private val repositoryScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val _progressState = MutableStateFlow(GlobalProgressState())
    override val progressState: StateFlow<GlobalProgressState> = _progressState.asStateFlow()
    /**
     * Incremented once per load; publishProgressState compares against it, so only the newest
     * session can change the popup.
     */
    private val progressSessionCounter = AtomicLong(0L)
    /**
     * At most one background catalog job is kept; the next session start cancels it and waits for
     * it to end.
     */
    private var backgroundCatalogJob: Job? = null
    private var resultDismissJob: Job? = null

    override suspend fun loadConnectedPlaylist(mode: PlaylistLoadMode, onProgress: (PlaylistLoadStage, PlaylistLoadCounts) -> Unit): Result<PlaylistLoadCounts> = loadMutex.withLock {
        // Suspends until sourceLoaded emits a value accepted by the given predicate, so the active
        // source is read only after that point.
        xtreamRepository.sourceLoaded.first(DefaultPlaylistLoadRepositoryLoadConnectedPlaylistClosure2x1())
        // With no active source the call fails before any progress session starts, so the popup is
        // left untouched.
        val source = xtreamRepository.source.value
            ?: return Result.failure(IllegalStateException("Connect a source before loading playlist data."))
        loadConnectedPlaylistLocked(source = source, onProgress = onProgress, mode = mode)
    }

    override suspend fun loadConnectedPlaylistForSource(sourceId: String, mode: PlaylistLoadMode, selection: PlaylistContentSelection?, onProgress: (PlaylistLoadStage, PlaylistLoadCounts) -> Unit): Result<PlaylistLoadCounts> = loadMutex.withLock {
        xtreamRepository.sourceLoaded.first(DefaultPlaylistLoadRepositoryLoadConnectedPlaylistForSourceClosure2x1())
        // Looks first in the full source list and then falls back to the active source when its id
        // matches; if neither matches, the call fails without a session.
        val source = xtreamRepository.sources.value.firstOrNull { it.id == sourceId }
            ?: xtreamRepository.source.value?.takeIf { it.id == sourceId }
            ?: return Result.failure(IllegalStateException("The selected playlist is no longer available."))
        loadConnectedPlaylistLocked(
            source = source,
            onProgress = onProgress,
            mode = mode,
            selection = selection,
        )
    }

    /**
     * Must run before any progress is published for a load. The old dismiss timer is cancelled so
     * it cannot clear the new popup. The background catalog job is cancelled and joined so it has
     * fully stopped before this load touches the same repositories. The popup is then reset
     * directly to an empty state tagged with the new id; the first call returns 1.
     */
    private suspend fun beginProgressSession(): Long {
        resultDismissJob?.cancel()
        backgroundCatalogJob?.cancelAndJoin()
        backgroundCatalogJob = null
        val progressSession = progressSessionCounter.incrementAndGet()
        _progressState.value = GlobalProgressState(sessionId = progressSession)
        Log.i("PlaylistLoadRepository", "load_session_started session=$progressSession")
        return progressSession
    }

    /**
     * Checks run in order and the first match wins. Example: a Movies warning with movies 0, a TV
     * Shows warning with tvShows 0 and 120 live channels gives the "still finishing" text. A
     * Movies warning with movies 0, 40 TV shows and 0 live channels skips every live check and
     * reaches the generic warnings text.
     */
    private fun completionMessage(counts: PlaylistLoadCounts): String {
        val moviesMissing = counts.warnings.any { it.stage == PlaylistLoadStage.Movies } && counts.movies == 0
        val tvShowsMissing = counts.warnings.any { it.stage == PlaylistLoadStage.TvShows } && counts.tvShows == 0
        // A live-only request with no warnings gets the shorter live message, matching the
        // "Playlist updated" title.
        if (!counts.hasWarnings && counts.requestedContent.liveTv &&
            !counts.requestedContent.movies && !counts.requestedContent.tvShows
        ) {
            return "Live TV updated successfully. ${counts.liveChannels} channels are ready."
        }
        if (!counts.hasWarnings) {
            return "Playlist loaded successfully. Live ${counts.liveChannels}, Movies ${counts.movies}, TV Shows ${counts.tvShows}."
        }
        // A stage counts as missing only when it has a warning and a count of zero; a warning with
        // a non-zero count does not.
        if (moviesMissing && tvShowsMissing && counts.liveChannels > 0) {
            return "Live TV loaded. Movies and TV Shows are still finishing or may need retry."
        }
        if (moviesMissing && counts.tvShows > 0 && counts.liveChannels > 0) {
            return "Movies could not finish loading. TV Shows and Live TV are available."
        }
        if (tvShowsMissing && counts.movies > 0 && counts.liveChannels > 0) {
            return "TV Shows could not finish loading. Movies and Live TV are available."
        }
        // Any other warning mix with live channels present ends here.
        if (counts.liveChannels > 0) {
            return "Live TV loaded. Movies and TV Shows may continue in the background."
        }
        return "Playlist loaded with warnings. Live ${counts.liveChannels}, Movies ${counts.movies}, TV Shows ${counts.tvShows}."
    }

    /**
     * Apart from the warning-free live-only case, the title follows completionStatus; any status
     * other than the three listed falls back to "Playlist update".
     */
    private fun completionTitle(counts: PlaylistLoadCounts): String {
        if (!counts.hasWarnings && counts.requestedContent.liveTv &&
            !counts.requestedContent.movies && !counts.requestedContent.tvShows
        ) {
            return "Playlist updated"
        }
        return when (counts.completionStatus()) {
            GlobalProgressStatus.Success -> "Playlist loaded successfully"
            GlobalProgressStatus.PartialSuccess -> "Playlist partially loaded"
            GlobalProgressStatus.RecoverableWarning -> "Playlist loaded with warnings"
            else -> "Playlist update"
        }
    }

    // Keeps the first warning for each stage and message pair.
    private fun List<PlaylistLoadWarning>.deduped(): List<PlaylistLoadWarning> {
        // HashSet.add returns false for a key already present, so the filter drops later repeats;
        // the key joins stage name and message, so equal text on different stages is kept.
        val seen = HashSet<String>()
        return filter { warning -> seen.add("${warning.stage.name}:${warning.message}") }
    }

    /**
     * Callers hold loadMutex. Returns success with counts, or failure for any non-cancellation
     * error; cancellation is rethrown after the popup is marked cancelled.
     */
    private suspend fun loadConnectedPlaylistLocked(source: XtreamSource, onProgress: (PlaylistLoadStage, PlaylistLoadCounts) -> Unit, mode: PlaylistLoadMode, selection: PlaylistContentSelection? = null): Result<PlaylistLoadCounts> {
        val sessionId = beginProgressSession()
        return try {
            // Stops any VOD preload for this source before its catalogs are refreshed.
            vodRepository.cancelPreloadForPlaylistRefresh(source.id)
            // A null selection means everything enabled on the source. A request outside that set
            // makes require throw, which the Throwable catch below turns into a fatal popup and a
            // failed Result.
            val requestedContent = selection ?: source.contentSelection
            require(requestedContent.isSubsetOf(source.contentSelection)) {
                "Requested content is not enabled for this playlist."
            }
            var counts = PlaylistLoadCounts(requestedContent = requestedContent)
            val warnings = mutableListOf<PlaylistLoadWarning>()
            updateProgress(PlaylistLoadStage.Connecting, counts, sessionId)
            onProgress(PlaylistLoadStage.Connecting, counts)

            if (requestedContent.liveTv) {
                onProgress(PlaylistLoadStage.LiveChannels, counts)
                updateProgress(PlaylistLoadStage.LiveChannels, counts, sessionId)
                // A refresh failure is kept as a Result here so the load continues; cancellation
                // still propagates.
                val liveResult = runStageSafely {
                    liveTvRepository.refreshForSource(source.id, null)
                }
                // The count is read from the cache after the refresh whether or not it succeeded,
                // so a failed refresh can still report previously cached channels.
                val liveChannels = liveTvRepository.cachedChannelsForSource(source.id, null)
                counts = counts.copy(liveChannels = liveChannels.size)
                // The warning comes from the refresh exception when there is one, otherwise from
                // the live repository's error message; with neither, no warning is added.
                val liveWarning = liveResult.exceptionOrNull()?.userVisibleMessage(
                    "Live TV refresh did not finish.",
                ) ?: liveTvRepository.loadState.value.errorMessage
                if (liveWarning != null) {
                    warnings += PlaylistLoadWarning(PlaylistLoadStage.LiveChannels, liveWarning)
                    counts = counts.copy(warnings = warnings.deduped())
                }
            } else {
                Log.i(
                    "PlaylistLoadRepository",
                    "playlist_stage_skipped sourceId=${source.id} stage=live_tv reason=not_selected",
                )
            }

            // Without live channels the playlist is validated through its Movies and TV Shows catalogs.
            if (counts.liveChannels == 0) {
                Log.i(
                    "PlaylistLoadRepository",
                    "load_session_no_live_checking_vod session=$sessionId sourceId=${source.id}",
                )
                // This path ignores mode: the catalogs are always awaited here, because they
                // decide whether the playlist has any content. It also runs when Live TV was not
                // requested at all.
                val vodCounts = loadVodCatalogStages(
                    sourceId = source.id,
                    progressSession = sessionId,
                    counts = counts,
                    reasonPrefix = "playlist_no_live_validation",
                    selection = requestedContent,
                    onProgress = onProgress,
                )
                updateProgress(PlaylistLoadStage.Saving, vodCounts.counts, sessionId)
                // With no usable content the load fails; the first recorded warning becomes the
                // message, and the catch below publishes it as a fatal failure.
                if (!vodCounts.counts.hasUsableContent) {
                    throw PlaylistContentUnavailableException(
                        vodCounts.counts.warnings.firstOrNull()?.message
                            ?: "The playlist connected, but the provider returned no Live TV channels, Movies, or TV Shows.",
                    )
                }
                updateCompletionProgress(vodCounts.counts, sessionId)
                Log.i(
                    "PlaylistLoadRepository",
                    "load_session_vod_only_completed session=$sessionId mode=${mode.name} movies=${vodCounts.counts.movies} tvShows=${vodCounts.counts.tvShows} warnings=${vodCounts.counts.warnings.size}",
                )
                // Returns early, so the sports index and EPG work below are never scheduled when
                // there are no live channels.
                return Result.success(vodCounts.counts)
            }

            updateProgress(PlaylistLoadStage.Saving, counts, sessionId)
            // Three outcomes: no catalogs requested, so finish now; the mode awaits catalogs, so
            // load them inline under the mutex; otherwise show live-ready progress and load them
            // in the background.
            if (!requestedContent.movies && !requestedContent.tvShows) {
                updateCompletionProgress(counts, sessionId)
            } else if (mode.awaitsRequestedCatalogs()) {
                counts = loadVodCatalogStages(
                    sourceId = source.id,
                    progressSession = sessionId,
                    counts = counts,
                    reasonPrefix = "managed_cloud_playlist",
                    selection = requestedContent,
                    onProgress = onProgress,
                ).counts
                updateCompletionProgress(counts, sessionId)
            } else {
                // In this branch the returned counts carry no catalog results from this load,
                // because the catalogs finish after the call returns.
                updateLiveReadyProgress(counts, sessionId)
                scheduleBackgroundCatalogRefresh(
                    sourceId = source.id,
                    progressSession = sessionId,
                    counts = counts,
                    selection = requestedContent,
                )
            }
            // Reached only with at least one live channel, so derived live work needs both a live
            // request and a non-empty channel list.
            if (requestedContent.liveTv && mode.schedulesDerivedLiveWork()) {
                scheduleBackgroundSportsChannelIndex(source.id)
                // First-use live-only loads force an EPG refresh; other modes refresh only when
                // the EPG setting asks for it.
                if (mode == PlaylistLoadMode.FirstUseLiveOnly) {
                    scheduleBackgroundEpgRefresh(
                        sourceId = source.id,
                        forceRefresh = true,
                        reason = "first_use_vod_ready",
                    )
                } else {
                    scheduleBackgroundEpgRefreshIfNeeded(source.id)
                }
            }

            if (counts.hasWarnings) {
                Log.i(
                    "PlaylistLoadRepository",
                    "load_session_partial_success session=$sessionId mode=${mode.name} live=${counts.liveChannels} movies=${counts.movies} tvShows=${counts.tvShows} warnings=${counts.warnings.size}",
                )
            } else {
                Log.i(
                    "PlaylistLoadRepository",
                    "load_session_completed session=$sessionId mode=${mode.name} live=${counts.liveChannels} movies=${counts.movies} tvShows=${counts.tvShows}",
                )
            }
            Result.success(counts)
        } catch (cancelled: CancellationException) {
            publishProgressState(
                sessionId,
                GlobalProgressState(
                    status = GlobalProgressStatus.Cancelled,
                    title = "Playlist update cancelled",
                    stage = "Cancelled",
                    progressPercent = 100,
                    message = "Playlist loading stopped before completion.",
                    operationKey = "playlist-$sessionId-cancelled",
                    resultAutoDismissMillis = 3500L,
                ),
            )
            scheduleResultDismiss(sessionId)
            Log.i("PlaylistLoadRepository", "load_session_cancelled session=$sessionId")
            throw cancelled
        } catch (throwable: Throwable) {
            // Every other error is classified for display, reported as a usage signal, shown as a
            // fatal popup and returned as a failure rather than thrown.
            val nerdyError = NerdyErrorClassifier.classify(throwable, NerdyErrorArea.Playlist, "Unable to load playlist.")
            AppUsageSignals.playlistFailure(nerdyError.code, throwable)
            publishProgressState(
                sessionId,
                GlobalProgressState(
                    status = GlobalProgressStatus.FatalFailure,
                    title = "Playlist update failed",
                    stage = "Fatal failure",
                    progressPercent = 100,
                    message = nerdyError.toDisplayMessage(),
                    operationKey = "playlist-$sessionId-fatal",
                    resultAutoDismissMillis = 3500L,
                ),
            )
            scheduleResultDismiss(sessionId)
            Log.w(
                "PlaylistLoadRepository",
                "load_session_fatal_failure session=$sessionId reason=${throwable.safeLogMessage()}",
            )
            Result.failure(throwable)
        }
    }

    /**
     * Runs Movies and then TV Shows one after the other, each only if selected. A stage's
     * exception or its load state's error message becomes a warning, and item counts come from the
     * load states. Cancellation propagates after the lease is closed. Returns the updated counts
     * wrapped in VodCatalogStageResult.
     */
    internal suspend fun loadVodCatalogStages(
        sourceId: String,
        progressSession: Long,
        counts: PlaylistLoadCounts,
        reasonPrefix: String,
        selection: PlaylistContentSelection,
        onProgress: ((PlaylistLoadStage, PlaylistLoadCounts) -> Unit)?,
    ): VodCatalogStageResult {
        var resolvedCounts = counts
        val warnings = counts.warnings.toMutableList()
        // Decided once from the incoming counts; it only changes progress titles and messages, not
        // which stages run.
        val liveReady = counts.liveChannels > 0
        // The lease is held while the Movies and TV Shows catalogs import.
        val mediaCatalogImportLease = workCoordinator?.enterManualPlaylistRefresh(
            "vod_catalog_import_$sourceId",
        )
        // Assigned inside the try and read after the finally; if the try throws, the function
        // exits before they are read.
        val movieResult: Result<Unit>
        val seriesResult: Result<Unit>
        try {
            // An unselected stage counts as success, so it never blocks the search index rebuild
            // below.
            movieResult = if (!selection.movies) {
                Log.i(
                    "PlaylistLoadRepository",
                    "playlist_stage_skipped sourceId=$sourceId stage=movies reason=not_selected",
                )
                Result.success(Unit)
            } else {
                onProgress?.invoke(PlaylistLoadStage.Movies, resolvedCounts)
                updateProgress(PlaylistLoadStage.Movies, resolvedCounts, progressSession)
                val result = runStageSafely {
                    runVodStageSafely(
                        reason = "${reasonPrefix}_movie_refresh_$sourceId",
                        stage = PlaylistLoadStage.Movies,
                        progressSession = progressSession,
                        hasLiveTv = liveReady,
                        loadState = vodRepository.movieLoadState,
                        action = DefaultPlaylistLoadRepositoryLoadVodCatalogStagesClosure2x1(this, sourceId),
                    )
                }
                result
            }
            // The load state is read even when the stage was skipped, so the count reflects
            // whatever that state currently holds.
            val movieState = vodRepository.movieLoadState.value
            resolvedCounts = resolvedCounts.copy(movies = movieState.itemCount)
            movieResult.exceptionOrNull()?.userVisibleMessage("Movies did not finish loading.")
                ?.let { warnings += PlaylistLoadWarning(PlaylistLoadStage.Movies, it) }
            // A failure can add both an exception warning and a state warning; the deduped call
            // below merges them when the text is equal.
            movieState.errorMessage?.let { warnings += PlaylistLoadWarning(PlaylistLoadStage.Movies, it) }
            resolvedCounts = resolvedCounts.copy(warnings = warnings.deduped())

            seriesResult = if (!selection.tvShows) {
                Log.i(
                    "PlaylistLoadRepository",
                    "playlist_stage_skipped sourceId=$sourceId stage=tv_shows reason=not_selected",
                )
                Result.success(Unit)
            } else {
                onProgress?.invoke(PlaylistLoadStage.TvShows, resolvedCounts)
                updateProgress(PlaylistLoadStage.TvShows, resolvedCounts, progressSession)
                val result = runStageSafely {
                    runVodStageSafely(
                        reason = "${reasonPrefix}_series_refresh_$sourceId",
                        stage = PlaylistLoadStage.TvShows,
                        progressSession = progressSession,
                        hasLiveTv = liveReady,
                        loadState = vodRepository.seriesLoadState,
                        action = DefaultPlaylistLoadRepositoryLoadVodCatalogStagesClosure5x1(this, sourceId),
                    )
                }
                result
            }
            val seriesState = vodRepository.seriesLoadState.value
            resolvedCounts = resolvedCounts.copy(tvShows = seriesState.itemCount)
            seriesResult.exceptionOrNull()?.userVisibleMessage("TV Shows did not finish loading.")
                ?.let { warnings += PlaylistLoadWarning(PlaylistLoadStage.TvShows, it) }
            seriesState.errorMessage?.let { warnings += PlaylistLoadWarning(PlaylistLoadStage.TvShows, it) }
            resolvedCounts = resolvedCounts.copy(warnings = warnings.deduped())
        } finally {
            // Runs on success, failure and cancellation alike, so the coordinator lease is always
            // released.
            mediaCatalogImportLease?.close()
        }
        // A stage that ends with an error message but no exception still counts as a success here;
        // only an exception from either stage suppresses the rebuild.
        if (
            (selection.movies || selection.tvShows) &&
            movieResult.isSuccess && seriesResult.isSuccess
        ) {
            // Rebuild the catalog search index once both catalog stages succeeded.
            vodRepository.scheduleCatalogSearchIndex(
                "${reasonPrefix}_catalog_swaps_complete_$sourceId",
            )
        }
        return VodCatalogStageResult(resolvedCounts)
    }

    /**
     * Fixed percentages for the non-catalog stages. Movies and TV Shows return null because
     * updateVodProgress publishes a computed percent for those stages.
     */
    private fun progressPercent(stage: PlaylistLoadStage): Int? =
        when (stage) {
            PlaylistLoadStage.Connecting -> 8
            PlaylistLoadStage.LiveChannels -> 24
            PlaylistLoadStage.Movies -> null
            PlaylistLoadStage.TvShows -> null
            PlaylistLoadStage.Epg -> 82
            PlaylistLoadStage.Saving -> 94
            PlaylistLoadStage.Complete -> 100
        }

    // Publishes only for the current session and skips repeats of the visible state.
    private fun publishProgressState(progressSession: Long, state: GlobalProgressState): Boolean {
        // Example: a session-3 update arriving after the counter reached 4 is logged and dropped,
        // returning false.
        if (progressSessionCounter.get() != progressSession) {
            val currentSession = progressSessionCounter.get()
            val status = state.status
            Log.d(
                "PlaylistLoadRepository",
                "popup_event_ignored_stale session=$progressSession currentSession=$currentSession status=$status",
            )
            return false
        }
        // The session id is stamped here, so callers need not set it themselves.
        val sessionState = state.copy(sessionId = progressSession)
        val current = _progressState.value
        // Only session, status, operation key and message are compared, so an update that changes
        // just the percent or title under the same message is suppressed.
        if (current.sessionId == sessionState.sessionId && current.status == sessionState.status &&
            current.operationKey == sessionState.operationKey && current.message == sessionState.message
        ) {
            Log.d(
                "PlaylistLoadRepository",
                "duplicate_popup_suppressed session=$progressSession key=${sessionState.operationKey}",
            )
            return false
        }
        _progressState.value = sessionState
        Log.d(
            "PlaylistLoadRepository",
            "popup_event_created session=$progressSession key=${sessionState.operationKey} status=${sessionState.status}",
        )
        return true
    }

    /**
     * Chooses a forced single-source refresh or an if-needed refresh. Errors are logged rather
     * than returned. On success the repository's refresh state separates a clean finish from a
     * finish with a warning. Elapsed time is measured from startedAt on the elapsedRealtime clock.
     */
    internal suspend fun runBackgroundEpgRefresh(sourceId: String, forceRefresh: Boolean, reason: String, startedAt: Long) {
        Log.i(
            "PlaylistLoadRepository",
            "Background EPG refresh starting after playlist load. sourceId=$sourceId reason=$reason force=$forceRefresh",
        )
        val result = runCatching<Unit> {
            if (forceRefresh) {
                epgRepository.refreshSingleSource(sourceId, reason)
            } else {
                epgRepository.refreshForSourceIfNeeded(sourceId, reason)
            }
        }
        if (result.isSuccess) {
            val state = epgRepository.refreshState.value
            val errorMessage = state.errorMessage
            if (errorMessage == null) {
                Log.i(
                    "PlaylistLoadRepository",
                    "Background EPG refresh completed after playlist load. sourceId=$sourceId programs=${state.programCount} priorityWindowReady=${state.priorityWindowReady} stage=${state.stage} elapsedMs=${SystemClock.elapsedRealtime() - startedAt}",
                )
            } else {
                val safeReason = errorMessage.safeLogMessage()
                val elapsedMs = SystemClock.elapsedRealtime() - startedAt
                Log.w(
                    "PlaylistLoadRepository",
                    "Background EPG refresh completed with warning after playlist load. sourceId=$sourceId reason=$safeReason elapsedMs=$elapsedMs",
                )
            }
        }
        result.exceptionOrNull()?.let { error ->
            val safeReason = error.safeLogMessage()
            val elapsedMs = SystemClock.elapsedRealtime() - startedAt
            Log.w(
                "PlaylistLoadRepository",
                "Background EPG refresh failed after playlist load. sourceId=$sourceId reason=$safeReason elapsedMs=$elapsedMs",
                error,
            )
        }
    }

    /**
     * Turns any failure of block into a failed Result, but rethrows cancellation so a cancelled
     * load stops instead of being recorded as a warning.
     */
    private suspend fun <T> runStageSafely(block: suspend () -> T): Result<T> =
        try {
            Result.success(block())
        } catch (cancelled: CancellationException) {
            throw cancelled
        } catch (throwable: Throwable) {
            Result.failure(throwable)
        }

    private suspend fun runVodStageSafely(
        reason: String,
        stage: PlaylistLoadStage,
        progressSession: Long,
        hasLiveTv: Boolean,
        loadState: StateFlow<VodLoadState>,
        action: suspend () -> Unit,
    ) {
        // coroutineScope returns only after every child coroutine started in the block has
        // finished, and rethrows a child's failure for runStageSafely to capture.
        coroutineScope(
            DefaultPlaylistLoadRepositoryRunVodStageSafelyClosure2(
                reason,
                action,
                loadState,
                this,
                stage,
                progressSession,
                hasLiveTv,
            ),
        )
    }

    private fun scheduleBackgroundCatalogRefresh(
        sourceId: String,
        progressSession: Long,
        counts: PlaylistLoadCounts,
        selection: PlaylistContentSelection,
    ) {
        // Only one background catalog job exists at a time; starting a new one cancels the
        // previous job.
        backgroundCatalogJob?.cancel()
        backgroundCatalogJob = repositoryScope.launch(
            block = DefaultPlaylistLoadRepositoryScheduleBackgroundCatalogRefreshClosure(
                sourceId,
                progressSession,
                this,
                counts,
                selection,
            ),
        )
    }

    /**
     * The refresh-in-progress check is made before launching and again inside the coroutine, since
     * a refresh may start in between.
     */
    private fun scheduleBackgroundEpgRefresh(sourceId: String, forceRefresh: Boolean, reason: String) {
        if (epgRepository.refreshState.value.isRefreshing) {
            Log.i(
                "PlaylistLoadRepository",
                "Background EPG refresh skipped after playlist load. sourceId=$sourceId reason=already_refreshing trigger=$reason",
            )
            return
        }
        repositoryScope.launch {
            if (epgRepository.refreshState.value.isRefreshing) {
                Log.i(
                    "PlaylistLoadRepository",
                    "Background EPG refresh skipped after playlist load. sourceId=$sourceId reason=already_refreshing trigger=$reason",
                )
                return@launch
            }
            val startedAt = SystemClock.elapsedRealtime()
            val coordinator = workCoordinator
            if (coordinator == null) {
                runBackgroundEpgRefresh(sourceId, forceRefresh, reason, startedAt)
                return@launch
            }
            // Waits 10 seconds, then asks the coordinator; a null or false answer retries every 15
            // seconds. Example: tries at about 10 s, 25 s and 40 s until it runs or another
            // refresh is seen running.
            delay(10_000L)
            // Retry until the work coordinator lets the EPG refresh run.
            while (true) {
                if (epgRepository.refreshState.value.isRefreshing) {
                    Log.i(
                        "PlaylistLoadRepository",
                        "Background EPG refresh skipped after playlist load. sourceId=$sourceId reason=already_refreshing trigger=$reason",
                    )
                    return@launch
                }
                val ranEpg = coordinator.runPriorityPrefetchIfAllowed(
                    "playlist_epg_background_$sourceId",
                    30_000L,
                    DefaultPlaylistLoadRepositoryScheduleBackgroundEpgRefreshRanEpgClosure1x1x1(
                        coordinator,
                        this@DefaultPlaylistLoadRepository,
                        sourceId,
                        forceRefresh,
                        reason,
                        startedAt,
                    ),
                )
                // The answer is nullable, so only an explicit true ends the loop.
                if (ranEpg == true) {
                    break
                }
                val workState = coordinator.snapshot()
                Log.i(
                    "PlaylistLoadRepository",
                    "Background EPG refresh waiting after playlist load. sourceId=$sourceId reason=$reason workState=$workState",
                )
                delay(15_000L)
            }
        }
    }

    /**
     * Reads only the first settings value, then schedules a forced refresh if
     * updateOnPlaylistChange is set.
     */
    private fun scheduleBackgroundEpgRefreshIfNeeded(sourceId: String) {
        repositoryScope.launch {
            val settings = settingsRepository.settings.first()
            if (settings.epg.updateOnPlaylistChange) {
                Log.i(
                    "PlaylistLoadRepository",
                    "Scheduling background EPG refresh after playlist load. sourceId=$sourceId",
                )
                scheduleBackgroundEpgRefresh(sourceId, true, "playlist_change_setting_enabled")
            }
        }
    }

    /**
     * A failure here is only logged; nothing retries it in this code.
     */
    private fun scheduleBackgroundSportsChannelIndex(sourceId: String) {
        repositoryScope.launch {
            val result = epgRepository.prepareSportsChannelIndex(sourceId, true)
            result.exceptionOrNull()?.let { error ->
                Log.w(
                    "PlaylistLoadRepository",
                    "Background sports channel preparation will retry on first Sports open. sourceId=$sourceId reason=${error.safeLogMessage()}",
                )
            }
        }
    }

    /**
     * Only one pending dismissal exists; a new one cancels the previous. After 3.5 seconds the
     * popup is cleared only if it still belongs to this session, its key starts with
     * "playlist-<session>-" and it is not loading. Example: if session 6 started after session 5
     * finished, session 5's timer leaves the popup alone.
     */
    private fun scheduleResultDismiss(progressSession: Long) {
        resultDismissJob?.cancel()
        resultDismissJob = repositoryScope.launch {
            delay(3500L)
            val current = _progressState.value
            val sessionId = current.sessionId
            if (sessionId != null && sessionId == progressSession &&
                current.operationKey?.startsWith("playlist-$progressSession-") == true &&
                !current.isLoading
            ) {
                _progressState.value = GlobalProgressState()
                Log.d(
                    "PlaylistLoadRepository",
                    "popup_event_dismissed session=$progressSession key=${current.operationKey}",
                )
            } else {
                Log.d(
                    "PlaylistLoadRepository",
                    "popup_event_ignored_stale session=$progressSession currentSession=${current.sessionId} status=${current.status}",
                )
            }
        }
    }

    /**
     * Publishes the final status, title and message for the counts, then schedules the 3.5 second
     * dismissal.
     */
    internal fun updateCompletionProgress(counts: PlaylistLoadCounts, progressSession: Long) {
        publishProgressState(
            progressSession,
            GlobalProgressState(
                status = counts.completionStatus(),
                title = completionTitle(counts),
                stage = PlaylistLoadStage.Complete.label,
                progressPercent = 100,
                message = completionMessage(counts),
                operationKey = "playlist-$progressSession-Complete",
                resultAutoDismissMillis = 3500L,
            ),
        )
        scheduleResultDismiss(progressSession)
    }

    /**
     * Uses 28 percent, just above the LiveChannels step of 24. No dismissal is scheduled, so this
     * state stays until another update for the session replaces it or a new session starts.
     */
    private fun updateLiveReadyProgress(counts: PlaylistLoadCounts, progressSession: Long) {
        publishProgressState(
            progressSession,
            GlobalProgressState(
                GlobalProgressStatus.Loading,
                "Live TV is ready",
                "Preparing Movies and TV Shows",
                28,
                "Your channels are ready. We're polishing your Movies and TV Shows now...",
                "playlist-$progressSession-vod-preparation",
                null,
                null,
                3500L,
            ),
        )
    }

    /**
     * Complete maps to Success and schedules a dismissal; every other stage is Loading. The key
     * includes the stage name, so each new stage passes the duplicate filter even with a null
     * message. Example: Movies with 0 live channels shows the "No live channels were returned"
     * text under the "Playlist update" title.
     */
    private fun updateProgress(stage: PlaylistLoadStage, counts: PlaylistLoadCounts, progressSession: Long) {
        val vodStage = stage == PlaylistLoadStage.Movies || stage == PlaylistLoadStage.TvShows
        val liveReady = counts.liveChannels > 0
        val status = if (stage == PlaylistLoadStage.Complete) GlobalProgressStatus.Success else GlobalProgressStatus.Loading
        val title = if (vodStage && liveReady) "Live TV is ready" else "Playlist update"
        val message = when (stage) {
            PlaylistLoadStage.Complete ->
                "Live ${counts.liveChannels}, Movies ${counts.movies}, TV Shows ${counts.tvShows}"
            PlaylistLoadStage.Movies ->
                if (liveReady) {
                    "Requesting the movie catalog. Record counts will appear as data arrives."
                } else {
                    "No live channels were returned. Checking the movie catalog..."
                }
            PlaylistLoadStage.TvShows ->
                if (liveReady) {
                    "Requesting the TV show catalog. Record counts will appear as data arrives."
                } else {
                    "Checking the TV show catalog for playable content..."
                }
            else -> null
        }
        publishProgressState(
            progressSession,
            GlobalProgressState(
                status,
                title,
                stage.label,
                progressPercent(stage),
                message,
                "playlist-$progressSession-${stage.name}",
                null,
                null,
                3500L,
            ),
        )
        if (stage == PlaylistLoadStage.Complete) {
            scheduleResultDismiss(progressSession)
        }
    }

    /**
     * Shares the stage key used by updateProgress, so an import update whose message matches the
     * visible one is suppressed even if its percent changed.
     */
    internal fun updateVodProgress(stage: PlaylistLoadStage, progress: VodImportProgress, progressSession: Long, liveReady: Boolean) {
        val overallPercent = playlistLoadOverallProgressPercent(stage, progress)
        publishProgressState(
            progressSession,
            GlobalProgressState(
                GlobalProgressStatus.Loading,
                if (liveReady) "Live TV is ready" else "Playlist update",
                progress.stageLabel,
                overallPercent,
                progress.progressMessage,
                "playlist-$progressSession-${stage.name}",
                null,
                null,
                3500L,
            ),
        )
    }
}
