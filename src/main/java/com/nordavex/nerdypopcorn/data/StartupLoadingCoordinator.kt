/*
 * Runs the startup load for one playlist source and leaves the slow refresh work to background
 * coroutines. `loadForStartup` reads the settings and the cached live playlist, then takes the
 * plan from `startupLoadingPlan` and turns it off entirely when Live TV is not selected. It may
 * refresh the playlist in the foreground, and it falls back to the movie and series catalogs when
 * no channels exist. Background playlist and EPG refreshes run in `coordinatorScope`, and when an
 * `AppWorkCoordinator` is present they wait on it in a retry loop. A per-source version counter
 * lets `markExternalPlaylistRefreshCompleted` cancel any pending background playlist refresh that
 * was scheduled before that call.
 */
package com.nordavex.nerdypopcorn.data

import android.os.SystemClock
import android.util.Log
import com.nordavex.nerdypopcorn.domain.EpgRepository
import com.nordavex.nerdypopcorn.domain.VodCatalogSort
import com.nordavex.nerdypopcorn.domain.VodContentType
import com.nordavex.nerdypopcorn.xtream.PlaylistContentSelection
import com.nordavex.nerdypopcorn.xtream.XtreamSource
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.coroutineScope

private const val LOG_TAG = "NerdyStartupCoordinator"

/** A background refresh stands down once an external refresh completed after it was scheduled. */
internal fun startupPlaylistRefreshWasSuperseded(startedVersion: Long, currentVersion: Long): Boolean =
    currentVersion > startedVersion

/** A selected catalog is loaded at startup unless its items are already in memory. */
internal fun shouldLoadVodCatalogForStartup(selected: Boolean, cachedItemCount: Int): Boolean =
    selected && cachedItemCount <= 0

/**
 * Coordinates startup loading across the settings, live TV, EPG and optional VOD repositories.
 * Without `vodRepository`, a source with no channels fails startup with a warning. Without
 * `workCoordinator`, background refreshes start at once instead of waiting for the deferral delays
 * and prefetch permission.
 */
class StartupLoadingCoordinator(
    private val settingsRepository: SettingsRepository,
    private val liveTvRepository: LiveTvRepository,
    private val epgRepository: EpgRepository,
    private val vodRepository: VodRepository? = null,
    private val workCoordinator: AppWorkCoordinator? = null,
) {
    /**
     * Background jobs outlive the `loadForStartup` call that schedules them. `SupervisorJob` keeps
     * one failed refresh from cancelling the sibling refresh jobs in this scope, and
     * `Dispatchers.IO` runs them off the main thread.
     */
    private val coordinatorScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    // Bumped whenever a playlist refresh finished outside of startup, so pending background refreshes can stand down.
    private val externalPlaylistRefreshVersions = ConcurrentHashMap<String, AtomicLong>()

    /**
     * Returns once the app has something usable, which is either live channels or VOD items.
     * Progress is reported through `onProgress` as each step begins. A background playlist refresh
     * or EPG refresh is at most scheduled here, not awaited. When neither channels nor usable VOD
     * content are available, the call throws `IllegalStateException` from the `check` below.
     */
    suspend fun loadForStartup(
        source: XtreamSource,
        onProgress: (StartupLoadingProgress) -> Unit,
    ): StartupLoadingResult {
        val startedAt = SystemClock.elapsedRealtime()
        val selection = source.contentSelection
        onProgress(
            StartupLoadingProgress(
                title = "Loading playlist...",
                debugStatus = if (selection.liveTv) "Loading cached channels" else "Loading selected content",
                debugDetail = source.displayName,
            ),
        )

        // Only the first emitted settings value is used, so a settings change made during startup
        // does not affect this run.
        val settings = settingsRepository.settings.first()
        if (selection.liveTv) {
            // This job is not awaited, so priming the cached EPG state happens about 2.5 seconds
            // later and never delays startup.
            coordinatorScope.launch {
                delay(STARTUP_EPG_CACHE_PRIME_DEFERRAL_MS)
                epgRepository.primeCacheState(
                    sourceId = source.id,
                    trigger = "startup_cached_epg_deferred",
                )
            }
        }
        // When Live TV is not selected, both the count and the categories start empty.
        // `channelCount` then stays 0, which sends the run down the VOD-only path and skips every
        // EPG step.
        val cachedChannelCountBeforeLoad =
            if (selection.liveTv) {
                liveTvRepository.cachedChannelCount(source.id)
            } else {
                0
            }
        val cachedCategoriesBeforeLoad =
            if (selection.liveTv) {
                liveTvRepository.cachedCategoriesForSource(source.id)
            } else {
                emptyList()
            }
        val cachedCategoryCountBeforeLoad = cachedCategoriesBeforeLoad.size
        // The version is captured before any refresh is scheduled. An external refresh completing
        // after this point raises the stored version above this value, and the background refresh
        // then stands down.
        val externalRefreshVersionAtStart = externalPlaylistRefreshVersion(source.id)
        val startupPlan =
            startupLoadingPlan(
                settings = settings,
                cachedChannelCountBeforeLoad = cachedChannelCountBeforeLoad,
                epgAlreadyRefreshing = epgRepository.refreshState.value.isRefreshing,
            ).let { plan ->
                if (selection.liveTv) {
                    plan
                } else {
                    // Turns off every playlist and EPG action when Live TV is not selected,
                    // whatever `startupLoadingPlan` decided. The reasons are recorded as
                    // `live_tv_not_selected` for the logs.
                    plan.copy(
                        shouldRefreshPlaylist = false,
                        shouldRefreshPlaylistInBackground = false,
                        shouldRefreshEpg = false,
                        epgRunsInBackground = false,
                        epgReason = "live_tv_not_selected",
                        playlistReason = "live_tv_not_selected",
                        forceEpgRefresh = false,
                    )
                }
            }
        Log.i(
            LOG_TAG,
            "startup_toggles_read sourceId=${source.id} " +
                "updatePlaylistOnAppStart=${settings.general.updatePlaylistOnAppStart} " +
                "updateEpgOnAppStart=${settings.epg.updateOnAppStart} " +
                "firstLoad=${startupPlan.firstLoad} " +
                "cachedChannels=$cachedChannelCountBeforeLoad " +
                "cachedCategories=$cachedCategoryCountBeforeLoad",
        )

        // These start from the cached values and are only replaced when the foreground refresh
        // runs. Otherwise the result reports the cached counts, `playlistChanged` stays false and
        // `playlistRefreshResult` stays null.
        var channelCount = cachedChannelCountBeforeLoad
        var categories = cachedCategoriesBeforeLoad
        var playlistRefreshResult: Result<Unit>? = null
        var playlistFingerprint: StartupPlaylistFingerprint? = null
        var playlistChanged = false
        var playlistError: String? = null
        if (startupPlan.shouldRefreshPlaylist) {
            onProgress(
                StartupLoadingProgress(
                    title = if (startupPlan.firstLoad) "Loading playlist..." else "Updating playlist...",
                    debugStatus = "Refreshing live channels",
                    debugDetail = source.displayName,
                    background = true,
                ),
            )
            Log.i(
                LOG_TAG,
                "startup_playlist_refresh_start sourceId=${source.id} " +
                    "reason=${startupPlan.playlistReason}",
            )
            // The baseline is taken from the cache before the refresh replaces it.
            playlistFingerprint = startupPlaylistFingerprint(
                categories = cachedCategoriesBeforeLoad,
                channels = liveTvRepository.cachedChannelsForSource(source.id),
            )
            // A thrown refresh is captured as a failed `Result` instead of aborting startup. This
            // lets the code below fall back to whatever the cache still holds.
            val refreshResult = runCatching {
                liveTvRepository.refreshForSource(source.id)
            }
            playlistRefreshResult = refreshResult
            // The cache is reloaded whether the refresh succeeded or failed. The counts and
            // categories below therefore describe the playlist actually in memory, not the one
            // from before the refresh.
            liveTvRepository.loadCached()
            val channels = liveTvRepository.observeChannels().first()
            channelCount = channels.size
            categories = liveTvRepository.cachedCategories()
            // A failed refresh never counts as a change. For example, if the cache held 2
            // categories and 300 channels and the provider now returns 305 channels, the
            // fingerprints differ and the value is true.
            playlistChanged =
                refreshResult.isSuccess &&
                    startupPlaylistFingerprint(categories, channels) != playlistFingerprint
            // The exception message takes priority. If the refresh did not throw, the repository
            // load state can still carry an error, so the refresh can succeed and still report a
            // warning.
            playlistError =
                refreshResult.exceptionOrNull()?.message
                    ?: liveTvRepository.loadState.value.errorMessage
            // Three outcomes are logged: the refresh failed but cached channels are still shown,
            // the refresh succeeded cleanly, or it failed with nothing to show. In the last case,
            // the VOD fallback below decides whether startup can continue.
            if (playlistError != null && channels.isNotEmpty()) {
                Log.w(
                    LOG_TAG,
                    "startup_playlist_refresh_failed_using_cache sourceId=${source.id} " +
                        "channels=$channelCount reason=${playlistError.safeLogMessage()}",
                )
            } else if (playlistError == null) {
                Log.i(
                    LOG_TAG,
                    "startup_playlist_refresh_complete sourceId=${source.id} " +
                        "channels=$channelCount " +
                        "categories=${liveTvRepository.cachedCategories().size} " +
                        "playlistChanged=$playlistChanged " +
                        "elapsedMs=${SystemClock.elapsedRealtime() - startedAt}",
                )
            } else {
                val error = playlistError.safeLogMessage()
                Log.w(
                    LOG_TAG,
                    "startup_playlist_refresh_failed_no_cache sourceId=${source.id} reason=$error",
                )
            }
        } else {
            Log.i(
                LOG_TAG,
                "startup_playlist_refresh_skipped sourceId=${source.id} " +
                    "reason=${startupPlan.playlistReason}",
            )
        }

        var movieCount = 0
        var tvShowCount = 0
        // No live channels are available, either because none were cached or refreshed, or because
        // Live TV is not selected. The movie and series catalogs must supply the content instead.
        if (channelCount == 0) {
            val vodAvailability =
                loadVodOnlyStartupCatalog(
                    sourceId = source.id,
                    sourceLabel = source.displayName,
                    selection = selection,
                    onProgress = onProgress,
                )
            movieCount = vodAvailability.movieCount
            tvShowCount = vodAvailability.tvShowCount
            // Throws `IllegalStateException` when VOD has nothing usable. The message is the
            // playlist error if there is one, otherwise the VOD warning, otherwise a generic
            // message.
            check(vodAvailability.hasUsableContent) {
                playlistError
                    ?: vodAvailability.warning
                    ?: "Playlist loaded, but no Live TV channels, Movies, or TV Shows were available."
            }
            Log.i(
                LOG_TAG,
                "startup_vod_only_ready sourceId=${source.id} movies=$movieCount tvShows=$tvShowCount " +
                    "elapsedMs=${SystemClock.elapsedRealtime() - startedAt}",
            )
        }
        // True when the cache already had channels and the refresh either did not run (null
        // result) or failed. For example, with 300 cached channels and no foreground refresh, the
        // result is null, `isSuccess != true` holds, and the value is true.
        val usedCachedPlaylist = cachedChannelCountBeforeLoad > 0 && playlistRefreshResult?.isSuccess != true
        Log.i(
            LOG_TAG,
            "startup_minimum_usable_ready sourceId=${source.id} channels=$channelCount " +
                "categories=${categories.size} " +
                "usedCachedPlaylist=$usedCachedPlaylist " +
                "epgRunsInBackground=${startupPlan.epgRunsInBackground} " +
                "elapsedMs=${SystemClock.elapsedRealtime() - startedAt}",
        )
        var playlistRefreshScheduled = false
        val epgRequested: Boolean
        // The first matching branch wins. With no channels, EPG is skipped. With a background
        // playlist refresh planned, EPG waits until after that check. Otherwise EPG may be
        // scheduled alone, or skipped.
        when {
            channelCount == 0 -> {
                epgRequested = false
                Log.i(
                    LOG_TAG,
                    "startup_epg_refresh_skipped sourceId=${source.id} reason=no_live_channels",
                )
            }
            startupPlan.shouldRefreshPlaylistInBackground -> {
                // The EPG request is handed to the background playlist job rather than started
                // here. A playlist change can then replace it with a forced EPG refresh.
                epgRequested = startupPlan.shouldRefreshEpg
                Log.i(
                    LOG_TAG,
                    "startup_playlist_background_scheduled sourceId=${source.id} " +
                        "reason=${startupPlan.playlistReason} epgAfterCheck=$epgRequested " +
                        "cachedChannels=$cachedChannelCountBeforeLoad",
                )
                scheduleBackgroundPlaylistRefresh(
                    sourceId = source.id,
                    playlistFingerprintBeforeRefresh = playlistFingerprint,
                    updateEpgOnPlaylistChange = settings.epg.updateOnPlaylistChange,
                    startupEpgRequested = epgRequested,
                    startupEpgForceRefresh = startupPlan.forceEpgRefresh,
                    startupEpgReason = startupPlan.epgReason,
                    playlistReason = startupPlan.playlistReason,
                    externalRefreshVersionAtStart = externalRefreshVersionAtStart,
                )
                playlistRefreshScheduled = true
            }
            startupPlan.shouldRefreshEpg -> {
                onProgress(
                    StartupLoadingProgress(
                        title = "Opening Nerdy Popcorn...",
                        debugStatus = "Guide data will keep loading in the background",
                        debugDetail = source.displayName,
                    ),
                )
                Log.i(
                    LOG_TAG,
                    "startup_epg_background_requested sourceId=${source.id} reason=${startupPlan.epgReason}",
                )
                scheduleBackgroundEpgRefresh(
                    sourceId = source.id,
                    forceRefresh = startupPlan.forceEpgRefresh,
                    reason = startupPlan.epgReason,
                )
                epgRequested = true
            }
            else -> {
                epgRequested = false
                Log.i(
                    LOG_TAG,
                    "startup_epg_refresh_skipped sourceId=${source.id} " +
                        "reason=${startupPlan.epgReason}",
                )
            }
        }
        onProgress(
            StartupLoadingProgress(
                title = "Finishing setup...",
                debugStatus = "Opening Nerdy Popcorn",
                debugDetail = if (channelCount > 0) {
                    "$channelCount channels ready"
                } else {
                    "${movieCount + tvShowCount} Movies and TV Shows ready"
                },
            ),
        )
        Log.i(
            LOG_TAG,
            "startup_load_complete sourceId=${source.id} channels=$channelCount " +
                "playlistRefreshed=${playlistRefreshResult?.isSuccess == true} " +
                "playlistRefreshScheduled=$playlistRefreshScheduled " +
                "playlistChanged=$playlistChanged " +
                "epgRequested=$epgRequested " +
                "usedCachedPlaylist=$usedCachedPlaylist " +
                "elapsedMs=${SystemClock.elapsedRealtime() - startedAt}",
        )
        return StartupLoadingResult(
            channelCount = channelCount,
            movieCount = movieCount,
            tvShowCount = tvShowCount,
            playlistRefreshed = playlistRefreshResult?.isSuccess == true,
            epgRefreshRequested = epgRequested,
            usedCachedPlaylist = usedCachedPlaylist,
            playlistRefreshScheduled = playlistRefreshScheduled,
            playlistChanged = playlistChanged,
            playlistWarning = playlistError,
        )
    }

    /**
     * Launches a job that first checks whether the refresh was superseded. Without a work
     * coordinator, it runs the refresh immediately. With one, it waits 12 seconds, then loops: it
     * waits while a manual refresh runs, otherwise asks the coordinator for a prefetch slot, and
     * retries every 10 seconds. The loop ends only when the refresh runs or is superseded.
     */
    private fun scheduleBackgroundPlaylistRefresh(
        sourceId: String,
        playlistFingerprintBeforeRefresh: StartupPlaylistFingerprint?,
        updateEpgOnPlaylistChange: Boolean,
        startupEpgRequested: Boolean,
        startupEpgForceRefresh: Boolean,
        startupEpgReason: String,
        playlistReason: String,
        externalRefreshVersionAtStart: Long,
    ) {
        coordinatorScope.launch {
            val startedAt = SystemClock.elapsedRealtime()
            // The version is checked before anything else, because an external refresh may have
            // finished between scheduling and launch.
            if (playlistRefreshWasSuperseded(sourceId, externalRefreshVersionAtStart)) {
                logSupersededBackgroundPlaylistRefresh(sourceId, playlistReason)
                return@launch
            }
            val coordinator = workCoordinator
            if (coordinator == null) {
                if (playlistRefreshWasSuperseded(sourceId, externalRefreshVersionAtStart)) {
                    logSupersededBackgroundPlaylistRefresh(sourceId, playlistReason)
                    return@launch
                }
                runBackgroundPlaylistRefresh(
                    sourceId = sourceId,
                    playlistFingerprintBeforeRefresh = playlistFingerprintBeforeRefresh,
                    updateEpgOnPlaylistChange = updateEpgOnPlaylistChange,
                    startupEpgRequested = startupEpgRequested,
                    startupEpgForceRefresh = startupEpgForceRefresh,
                    startupEpgReason = startupEpgReason,
                    playlistReason = playlistReason,
                    startedAt = startedAt,
                )
                return@launch
            }
            Log.i(
                LOG_TAG,
                "startup_playlist_background_waiting sourceId=$sourceId reason=$playlistReason",
            )
            // Deferral lets the first screens and playback get ahead of the background network
            // work.
            delay(STARTUP_PLAYLIST_BACKGROUND_DEFERRAL_MS)
            while (true) {
                if (playlistRefreshWasSuperseded(sourceId, externalRefreshVersionAtStart)) {
                    logSupersededBackgroundPlaylistRefresh(sourceId, playlistReason)
                    return@launch
                }
                // Never compete with a playlist refresh the user started by hand.
                if (coordinator.snapshot().isManualPlaylistRefreshRunning) {
                    Log.i(
                        LOG_TAG,
                        "startup_playlist_background_wait_manual_refresh sourceId=$sourceId " +
                            "reason=$playlistReason workState=${coordinator.snapshot()}",
                    )
                    // While the manual refresh is running, the loop keeps polling every 10 seconds
                    // and does not ask the coordinator for a slot.
                    delay(STARTUP_PLAYLIST_RETRY_DELAY_MS)
                    continue
                }
                // Waits up to 20 seconds for permission. The block returns true once the refresh
                // has run, so a true result means the work was done.
                val ranRefresh =
                    coordinator.runPrefetchIfAllowed(
                        reason = "startup_playlist_background_$sourceId",
                        maxWaitMs = STARTUP_PLAYLIST_WAIT_CHUNK_MS,
                    ) {
                        runBackgroundPlaylistRefresh(
                            sourceId = sourceId,
                            playlistFingerprintBeforeRefresh = playlistFingerprintBeforeRefresh,
                            updateEpgOnPlaylistChange = updateEpgOnPlaylistChange,
                            startupEpgRequested = startupEpgRequested,
                            startupEpgForceRefresh = startupEpgForceRefresh,
                            startupEpgReason = startupEpgReason,
                            playlistReason = playlistReason,
                            startedAt = startedAt,
                        )
                        true
                    }
                // A null or false result means permission was not granted in time. The loop logs
                // and retries after 10 seconds, checking for supersession again first.
                if (ranRefresh == true) return@launch
                Log.i(
                    LOG_TAG,
                    "startup_playlist_background_wait_retry sourceId=$sourceId " +
                        "reason=$playlistReason workState=${coordinator.snapshot()}",
                )
                delay(STARTUP_PLAYLIST_RETRY_DELAY_MS)
            }
        }
    }

    /**
     * Records that a playlist refresh finished outside startup for each given source. Blank ids
     * are dropped and duplicates are counted once, so each source's version rises by exactly 1 per
     * call. For example, a background refresh scheduled at version 0 sees version 1 on its next
     * check and stands down.
     */
    fun markExternalPlaylistRefreshCompleted(
        sourceIds: Collection<String>,
        reason: String,
    ) {
        sourceIds
            .filter { sourceId -> sourceId.isNotBlank() }
            .distinct()
            .forEach { sourceId ->
                val version =
                    externalPlaylistRefreshVersions.getOrPut(sourceId) {
                        AtomicLong(0)
                    }.incrementAndGet()
                Log.i(
                    LOG_TAG,
                    "startup_playlist_background_superseded sourceId=$sourceId " +
                        "reason=$reason version=$version",
                )
            }
    }

    private fun logSupersededBackgroundPlaylistRefresh(
        sourceId: String,
        originalReason: String,
    ) {
        Log.i(
            LOG_TAG,
            "startup_playlist_background_skipped sourceId=$sourceId " +
                "reason=external_refresh_completed originalReason=$originalReason",
        )
    }

    /**
     * Compares the version captured when the refresh was scheduled with the current one. Any
     * increase since then means an external refresh completed.
     */
    private fun playlistRefreshWasSuperseded(
        sourceId: String,
        versionAtStart: Long,
    ): Boolean =
        startupPlaylistRefreshWasSuperseded(
            startedVersion = versionAtStart,
            currentVersion = externalPlaylistRefreshVersion(sourceId),
        )

    /**
     * A source that was never marked reads as version 0, which is the same value captured at
     * startup when no external refresh has happened.
     */
    private fun externalPlaylistRefreshVersion(sourceId: String): Long =
        externalPlaylistRefreshVersions[sourceId]?.get() ?: 0L

    /**
     * Refreshes the playlist, reloads the cache and compares fingerprints. It then picks at most
     * one EPG action: a forced refresh if the playlist changed and the setting allows it, nothing
     * if the playlist changed but the setting is off, otherwise the EPG refresh that startup
     * requested.
     */
    private suspend fun runBackgroundPlaylistRefresh(
        sourceId: String,
        playlistFingerprintBeforeRefresh: StartupPlaylistFingerprint?,
        updateEpgOnPlaylistChange: Boolean,
        startupEpgRequested: Boolean,
        startupEpgForceRefresh: Boolean,
        startupEpgReason: String,
        playlistReason: String,
        startedAt: Long,
    ) {
        Log.i(
            LOG_TAG,
            "startup_playlist_background_start sourceId=$sourceId " +
                "reason=$playlistReason",
        )
        // With no baseline from startup, the baseline is taken from the cache now, before this
        // refresh replaces it.
        val previousFingerprint =
            playlistFingerprintBeforeRefresh
                ?: liveTvRepository
                    .cachedCategoriesForSource(sourceId)
                    .let { categories ->
                        startupPlaylistFingerprint(
                            categories = categories,
                            channels = liveTvRepository.cachedChannelsForSource(sourceId),
                        )
                    }
        val refreshResult = runCatching { liveTvRepository.refreshForSource(sourceId) }
        // Reload the cached playlist whether or not the refresh succeeded.
        liveTvRepository.loadCached()
        val categories = liveTvRepository.cachedCategories()
        val channels = liveTvRepository.cachedChannels()
        val refreshedFingerprint = startupPlaylistFingerprint(categories, channels)
        // Unlike the foreground check, this one also requires a non-empty channel list. A
        // successful refresh that leaves no channels therefore never triggers the forced EPG
        // refresh.
        val playlistChanged =
            refreshResult.isSuccess &&
                channels.isNotEmpty() &&
                refreshedFingerprint != previousFingerprint
        if (refreshResult.isSuccess) {
            Log.i(
                LOG_TAG,
                "startup_playlist_background_complete sourceId=$sourceId " +
                    "channels=${channels.size} " +
                    "categories=${categories.size} " +
                    "playlistChanged=$playlistChanged " +
                    "elapsedMs=${SystemClock.elapsedRealtime() - startedAt}",
            )
        }
        refreshResult.onFailure { error ->
            Log.w(
                LOG_TAG,
                "startup_playlist_background_failed sourceId=$sourceId " +
                    "reason=${error.message.safeLogMessage()} " +
                    "elapsedMs=${SystemClock.elapsedRealtime() - startedAt}",
                error,
            )
        }
        // A changed playlist forces the EPG refresh even when startup had not requested one.
        if (playlistChanged && updateEpgOnPlaylistChange) {
            Log.i(
                LOG_TAG,
                "startup_epg_after_playlist_change_requested sourceId=$sourceId",
            )
            scheduleBackgroundEpgRefresh(
                sourceId = sourceId,
                forceRefresh = true,
                reason = "startup_playlist_changed",
            )
        } else if (playlistChanged) {
            Log.i(
                LOG_TAG,
                "startup_epg_after_playlist_change_skipped sourceId=$sourceId " +
                    "reason=setting_disabled",
            )
        } else if (startupEpgRequested) {
            Log.i(
                LOG_TAG,
                "startup_epg_after_playlist_check_requested sourceId=$sourceId " +
                    "reason=$startupEpgReason",
            )
            scheduleBackgroundEpgRefresh(
                sourceId = sourceId,
                forceRefresh = startupEpgForceRefresh,
                reason = startupEpgReason,
            )
        } else {
            Log.i(
                LOG_TAG,
                "startup_epg_after_playlist_check_skipped sourceId=$sourceId " +
                    "reason=no_playlist_change",
            )
        }
    }

    /**
     * Schedules an EPG refresh for the source unless one is already running. The running state is
     * checked before launch, inside the job, and on every loop pass, so a refresh that starts
     * elsewhere during the waits makes this one stand down. With a work coordinator, the job waits
     * 6 seconds, then requests a priority prefetch slot in 30-second chunks, retrying every 15
     * seconds.
     */
    private fun scheduleBackgroundEpgRefresh(
        sourceId: String,
        forceRefresh: Boolean,
        reason: String,
    ) {
        if (epgRepository.refreshState.value.isRefreshing) {
            Log.i(
                LOG_TAG,
                "startup_epg_background_skipped sourceId=$sourceId reason=already_refreshing " +
                    "trigger=$reason",
            )
            return
        }
        coordinatorScope.launch {
            // The state is checked again because time passes between scheduling and the job
            // starting.
            if (epgRepository.refreshState.value.isRefreshing) {
                Log.i(
                    LOG_TAG,
                    "startup_epg_background_skipped sourceId=$sourceId reason=already_refreshing " +
                        "trigger=$reason",
                )
                return@launch
            }
            val startedAt = SystemClock.elapsedRealtime()
            val coordinator = workCoordinator
            if (coordinator == null) {
                runStartupEpgRefresh(
                    sourceId = sourceId,
                    forceRefresh = forceRefresh,
                    reason = reason,
                    startedAt = startedAt,
                )
                return@launch
            }
            Log.i(
                LOG_TAG,
                "startup_epg_background_waiting sourceId=$sourceId " +
                    "reason=$reason force=$forceRefresh",
            )
            // Deferral keeps the EPG download from competing with the first playback.
            delay(STARTUP_EPG_FIRST_PLAYBACK_DEFERRAL_MS)
            while (true) {
                if (epgRepository.refreshState.value.isRefreshing) {
                    Log.i(
                        LOG_TAG,
                        "startup_epg_background_skipped sourceId=$sourceId reason=already_refreshing " +
                            "trigger=$reason",
                    )
                    return@launch
                }
                // Uses the priority prefetch path. The block is built from the coordinator, this
                // instance and the refresh arguments. A null or false result falls through to the
                // retry delay below.
                val ranRefresh =
                    coordinator.runPriorityPrefetchIfAllowed(
                        reason = "startup_epg_background_$sourceId",
                        maxWaitMs = STARTUP_EPG_WAIT_CHUNK_MS,
                        block = StartupLoadingCoordinatorScheduleBackgroundEpgRefreshRanEpgClosure1x1x1(
                            coordinator,
                            this@StartupLoadingCoordinator,
                            sourceId,
                            forceRefresh,
                            reason,
                            startedAt,
                        ),
                    )
                if (ranRefresh == true) {
                    return@launch
                }
                Log.i(
                    LOG_TAG,
                    "startup_epg_background_wait_retry sourceId=$sourceId " +
                        "reason=$reason workState=${coordinator.snapshot()}",
                )
                delay(STARTUP_EPG_RETRY_DELAY_MS)
            }
        }
    }

    /**
     * A forced refresh always calls `refreshForSource`, otherwise `refreshForSourceIfNeeded` is
     * called. A refresh that returns normally can still leave an `errorMessage` in the refresh
     * state, which is logged as a warning rather than as a failure. A thrown error is logged with
     * its stack trace and not rethrown.
     */
    internal suspend fun runStartupEpgRefresh(
        sourceId: String,
        forceRefresh: Boolean,
        reason: String,
        startedAt: Long,
    ) {
        Log.i(
            LOG_TAG,
            "startup_epg_background_start sourceId=$sourceId reason=$reason force=$forceRefresh",
        )
        val result =
            runCatching {
                if (forceRefresh) {
                    epgRepository.refreshForSource(sourceId, reason)
                } else {
                    epgRepository.refreshForSourceIfNeeded(sourceId, reason)
                }
            }
        result.onSuccess {
            val state = epgRepository.refreshState.value
            if (state.errorMessage == null) {
                Log.i(
                    LOG_TAG,
                    "startup_epg_background_complete sourceId=$sourceId " +
                        "programs=${state.programCount} " +
                        "stage=${state.stage} " +
                        "priorityWindowReady=${state.priorityWindowReady} " +
                        "usingCached=${state.usingCachedData} " +
                        "elapsedMs=${SystemClock.elapsedRealtime() - startedAt}",
                )
            } else {
                val warning = state.errorMessage.safeLogMessage()
                Log.w(
                    LOG_TAG,
                    "startup_epg_background_completed_with_warning sourceId=$sourceId " +
                        "reason=$warning " +
                        "elapsedMs=${SystemClock.elapsedRealtime() - startedAt}",
                )
            }
        }
        result.onFailure { error ->
            val warning = error.message.safeLogMessage()
            Log.w(
                LOG_TAG,
                "startup_epg_background_failed sourceId=$sourceId " +
                    "reason=$warning " +
                    "elapsedMs=${SystemClock.elapsedRealtime() - startedAt}",
                error,
            )
        }
    }

    /**
     * Loads the movie catalog and then the series catalog, one after the other, skipping each one
     * that is not selected or already has items in memory. Counts are read from the load states
     * afterwards, so a cache hit still reports its existing item count. Load failures are captured
     * rather than thrown, and they surface only as the warning.
     */
    private suspend fun loadVodOnlyStartupCatalog(
        sourceId: String,
        sourceLabel: String,
        selection: PlaylistContentSelection,
        onProgress: (StartupLoadingProgress) -> Unit,
    ): StartupVodAvailability {
        // Without a VOD repository, only a warning is returned. The caller's `check` then fails
        // unless the returned availability still counts as usable.
        val repository =
            vodRepository
                ?: return StartupVodAvailability(
                    warning = "No live channels were available.",
                )
        val cachedMovieCount = repository.movieLoadState.value.itemCount
        val movieLoadResult =
            if (shouldLoadVodCatalogForStartup(selection.movies, cachedMovieCount)) {
                runCatching {
                    runVodOnlyStartupStage(
                        sourceLabel = sourceLabel,
                        debugStatus = "Loading movies",
                        state = repository.movieLoadState,
                        onProgress = onProgress,
                    ) {
                        repository.loadMovies(sort = startupVodSort(VodContentType.Movie))
                    }
                }
            } else {
                Result.success(Unit)
            }
        // An unselected catalog reports 0 even if its load state holds items, so it cannot make
        // startup succeed.
        val movieCount =
            if (selection.movies) {
                repository.movieLoadState.value.itemCount
            } else {
                0
            }
        val cachedSeriesCount = repository.seriesLoadState.value.itemCount
        val seriesLoadResult =
            if (shouldLoadVodCatalogForStartup(selection.tvShows, cachedSeriesCount)) {
                runCatching {
                    runVodOnlyStartupStage(
                        sourceLabel = sourceLabel,
                        debugStatus = "Loading TV Shows",
                        state = repository.seriesLoadState,
                        onProgress = onProgress,
                    ) {
                        repository.loadSeries(sort = startupVodSort(VodContentType.Series))
                    }
                }
            } else {
                Result.success(Unit)
            }
        val tvShowCount =
            if (selection.tvShows) {
                repository.seriesLoadState.value.itemCount
            } else {
                0
            }
        // The first non-null message wins, in the order movie exception, movie state error, series
        // exception, series state error. For example, a movie load that fails with "timeout" hides
        // a later series state error.
        val warning =
            listOfNotNull(
                movieLoadResult.exceptionOrNull()?.message,
                repository.movieLoadState.value.errorMessage,
                seriesLoadResult.exceptionOrNull()?.message,
                repository.seriesLoadState.value.errorMessage,
            ).firstOrNull()
        Log.i(
            LOG_TAG,
            "startup_vod_only_catalog_checked sourceId=$sourceId " +
                "movies=$movieCount tvShows=$tvShowCount " +
                "movieReady=${movieLoadResult.isSuccess} " +
                "seriesReady=${seriesLoadResult.isSuccess} " +
                "movieCacheHit=${cachedMovieCount > 0} " +
                "seriesCacheHit=${cachedSeriesCount > 0}",
        )
        return StartupVodAvailability(
            movieCount = movieCount,
            tvShowCount = tvShowCount,
            warning = warning,
        )
    }

    // The home sort the user chose for the library, so the startup load fills the rows they see.
    private suspend fun startupVodSort(type: VodContentType): VodCatalogSort {
        // Settings are re-read on each call, so the movie sort and the series sort each reflect
        // the settings current at their own load.
        val library = settingsRepository.settings.first().vodLibrary
        val sortName = if (type == VodContentType.Movie) library.movies.homeSortName else library.tvShows.homeSortName
        // A stored name that matches no `VodCatalogSort` entry, including a missing one, falls
        // back to `ProviderOrder`.
        return VodCatalogSort.entries.firstOrNull { it.name == sortName } ?: VodCatalogSort.ProviderOrder
    }

    // Mirrors the catalog load state into startup progress while the stage runs.
    internal suspend fun runVodOnlyStartupStage(
        sourceLabel: String,
        debugStatus: String,
        state: StateFlow<VodLoadState>,
        onProgress: (StartupLoadingProgress) -> Unit,
        load: suspend () -> Unit,
    ) = coroutineScope {
        // The collector runs as a child of `coroutineScope`. Because collecting a `StateFlow`
        // never completes, the scope would never return unless this job were cancelled.
        val progressJob =
            launch {
                state.collect { currentState ->
                    onProgress(
                        StartupLoadingProgress(
                            title = currentState.statusMessage?.ifBlank { null } ?: "Loading playlist...",
                            debugStatus = debugStatus,
                            debugDetail = sourceLabel,
                            background = true,
                        ),
                    )
                }
            }
        try {
            load()
        } finally {
            // Cancelling in `finally` ends the progress updates even when `load` throws. The
            // exception still propagates, and the caller's `runCatching` captures it.
            progressJob.cancel()
        }
    }

    /**
     * Delays and wait limits in milliseconds. For example, a background playlist refresh first
     * waits 12 seconds. It then asks for a slot for up to 20 seconds, and after each refusal
     * pauses 10 seconds before asking again. An EPG refresh waits 6 seconds, then alternates
     * 30-second waits with 15-second pauses.
     */
    private companion object {
        const val STARTUP_PLAYLIST_BACKGROUND_DEFERRAL_MS = 12_000L
        const val STARTUP_EPG_FIRST_PLAYBACK_DEFERRAL_MS = 6_000L
        const val STARTUP_EPG_CACHE_PRIME_DEFERRAL_MS = 2_500L
        const val STARTUP_PLAYLIST_WAIT_CHUNK_MS = 20_000L
        const val STARTUP_PLAYLIST_RETRY_DELAY_MS = 10_000L
        const val STARTUP_EPG_WAIT_CHUNK_MS = 30_000L
        const val STARTUP_EPG_RETRY_DELAY_MS = 15_000L
    }
}
