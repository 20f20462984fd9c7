/*
 * Keeps the programme guide of live playlists in a local, generation-based cache. A refresh
 * resolves the playlist and its XMLTV address and downloads the feed to a temporary file. Under
 * one mutex, it streams the file through the parser in batches into a pending generation, then
 * adds the channel mappings and the channel catalogue to that generation and commits it at the
 * end. A failure or a cancellation discards the pending generation instead. Progress and outcome
 * are published through one refresh state flow, whose settled changes also make the observe
 * methods read the cache again; the top-level helpers compute status text, redacted URLs,
 * coverage, retention and reuse decisions from plain values.
 */
package com.nordavex.nerdypopcorn.data

import android.content.Context
import android.os.Build
import android.os.SystemClock
import android.util.Log
import com.nordavex.nerdypopcorn.domain.Channel
import com.nordavex.nerdypopcorn.domain.EpgChannelCandidate
import com.nordavex.nerdypopcorn.domain.EpgProgram
import com.nordavex.nerdypopcorn.domain.EpgRefreshStage
import com.nordavex.nerdypopcorn.domain.EpgRefreshState
import com.nordavex.nerdypopcorn.domain.EpgRepository
import com.nordavex.nerdypopcorn.epg.EpgParseStats
import com.nordavex.nerdypopcorn.multiepg.MultiEpgFeedRefresher
import com.nordavex.nerdypopcorn.multiepg.MultiEpgRefreshTarget
import com.nordavex.nerdypopcorn.multiepg.PlaylistEpgSourceType
import com.nordavex.nerdypopcorn.multiepg.SharedEpgLiveChannelKey
import com.nordavex.nerdypopcorn.settings.AppSettings
import com.nordavex.nerdypopcorn.settings.EpgSettings
import com.nordavex.nerdypopcorn.xtream.PlaylistSourceType
import com.nordavex.nerdypopcorn.xtream.ProviderRequestIdentity
import com.nordavex.nerdypopcorn.xtream.XtreamConnectionFactory
import com.nordavex.nerdypopcorn.xtream.XtreamEndpointBuilder
import com.nordavex.nerdypopcorn.xtream.XtreamRepository
import com.nordavex.nerdypopcorn.xtream.XtreamSource
import com.nordavex.nerdypopcorn.xtream.applyTo
import com.nordavex.nerdypopcorn.xtream.providerRequestIdentity
import java.io.File
import java.net.HttpURLConnection
import java.net.URI
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.distinctUntilChangedBy
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.coroutines.yield


/**
 * The tag on every log line written here.
 */
private const val TAG = "NerdyEpgRepository"

/** Programmes kept ahead of now: three days. */
private const val EPG_FORWARD_RETENTION_MILLIS = 3L * 24L * 60L * 60L * 1000L

/**
 * One day in milliseconds; multiplied by the past days to keep, it gives the backward retention.
 */
private const val EPG_DAY_MILLIS = 24L * 60L * 60L * 1000L

/**
 * Rows per batch handed to the cache store's incremental upsert.
 */
private const val EPG_WRITE_BATCH_SIZE = 500

/**
 * The guide of one playlist: its XMLTV (the provider's xmltv.php, or the playlist's own EPG URL,
 * plain or gzip) is downloaded to a file, streamed through the parser, matched to the live
 * channels and written into a new cache generation that replaces the previous one only once it is
 * complete. The same pipeline refreshes the single feeds of a multi-EPG playlist.
 */
class DefaultEpgRepository(
    context: Context,
    settings: XtreamRepository,
    internal val cacheStore: EpgCacheStore,
    private val connectionFactory: XtreamConnectionFactory,
    private val liveTvRepository: LiveTvRepository,
    internal val settingsRepository: SettingsRepository,
    private val middleware: EpgMiddlewareClient? = null,
    downloadCoordinator: AppWorkCoordinator? = null,
    private val providerSyncCoordinator: ProviderSyncCoordinator = ProviderSyncCoordinator(),
) : EpgRepository, MultiEpgFeedRefresher {
    /**
     * Only used here to place the download directory in the app cache.
     */
    private val appContext = context.applicationContext
    /**
     * The constructor parameter named settings is this Xtream repository, the source of saved
     * playlists and credentials.
     */
    internal val xtreamRepository: XtreamRepository = settings
    /**
     * Optional; without it throttleEpgBackgroundWork neither pauses nor yields.
     */
    internal val workCoordinator: AppWorkCoordinator? = downloadCoordinator
    internal val streamingEpgParser = StreamingEpgParser()
    /**
     * Written by runImport, download, parseAndWriteEpg and primeCacheState, and exposed read-only
     * as refreshState.
     */
    internal val _refreshState = MutableStateFlow(EpgRefreshState())
    override val refreshState: StateFlow<EpgRefreshState> = _refreshState.asStateFlow()

    /** SupervisorJob keeps a failed refresh from cancelling the maintenance loop. */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Held for a whole import, so single-source refreshes and multi-EPG feed refreshes never run
     * at the same time.
     */
    private val refreshMutex = Mutex()
    /**
     * Each import takes the next id, so the first one is 1.
     */
    private val refreshIds = AtomicLong(0L)
    /**
     * Set when an import starts and cleared in its finally; cancelRefresh reads it from whichever
     * coroutine calls it.
     */
    @Volatile
    private var activeRefresh: ActiveProcessEpgRefresh? = null
    /**
     * Downloads are placed in the app cache directory, and each import deletes its own file when
     * it ends.
     */
    private val downloadDirectory = File(appContext.cacheDir, "epg_downloads")

    /**
     * Failures that carry a message for the refresh state, such as a non-2xx status or an empty
     * body.
     */
    class EpgRefreshException(message: String, cause: Throwable? = null) : Exception(message, cause)

    /** Emitted when the stored guide may have changed, so observers read the cache again. */
    data class EpgCacheReadSignal(val refreshId: Long)

    /** The running refresh; a cancel request is seen at the next programme or download block. */
    class ActiveProcessEpgRefresh(val sourceId: String, val refreshId: Long) {
        // Completed in runImport's finally on every outcome, so anything waiting on it always
        // resumes.
        val completion = CompletableDeferred<Unit>()

        // Written by cancelRefresh and read by the download loop and throttleEpgBackgroundWork,
        // which may run on other threads.
        @Volatile
        var cancelled: Boolean = false

        // The CancellationException it throws is told apart from cancellation of the calling
        // coroutine by this same flag in runImport.
        fun throwIfCancelled() {
            if (cancelled) throw CancellationException("EPG refresh cancelled.")
        }
    }

    /**
     * file is the temporary copy, deleted after the import. contentLengthBytes is null when the
     * server sent no positive length.
     */
    data class DownloadedEpgFile(
        val file: File,
        val downloadedBytes: Long,
        val contentLengthBytes: Long?,
        val endpointFingerprint: String,
    )

    /** Counters of one progressive write, read for the result and the logs. */
    class ProgressiveEpgWriteAccumulator {
        /**
         * Filled during the write. The counts go into the parse log line, and unmatchedProgrammes
         * also into the import result.
         */
        var retainedProgrammes: Int = 0
        var catchupHistoricalProgrammes: Int = 0
        var unmatchedProgrammes: Int = 0
        val unmatchedXmlProgramChannelIds: MutableSet<String> = linkedSetOf()
        /**
         * Only ever logged, joined by commas.
         */
        val unmatchedChannelSamples: MutableList<String> = mutableListOf()
        var coverageStartEpochMillis: Long? = null
        var coverageEndEpochMillis: Long? = null
    }

    /** What one parse-and-write produced. */
    data class EpgImportResult(
        val programCount: Int,
        val mappingCount: Int,
        val unmatchedProgrammes: Int,
    )

    init {
        /**
         * The first maintenance pass waits one minute after construction.
         */
        scheduleCacheMaintenance("startup", 60_000L)
    }

    private fun scheduleCacheMaintenance(reason: String, initialDelayMillis: Long) {
        // Launched on the SupervisorJob scope, so a failure there does not cancel the scope's
        // other work.
        scope.launch(block = DefaultEpgRepositoryScheduleCacheMaintenanceClosure(initialDelayMillis, this, reason))
    }

    /**
     * Examples: id "b", with no saved source "b" and a current source "a", gives null; a null id
     * always gives the current source, if there is one.
     */
    private fun resolveSource(sourceId: String?): XtreamSource? =
        sourceId?.let { id -> xtreamRepository.sources.value.firstOrNull { it.id == id } }
            ?: xtreamRepository.source.value?.takeIf { sourceId == null || it.id == sourceId }

    // ---- reading ----

    override fun observePrograms(
        sourceId: String?,
        channelIds: List<String>,
        fromEpochMillis: Long,
        toEpochMillis: Long,
    ): Flow<List<EpgProgram>> {
        // An id with no saved source is still used as given; only a null id with no current source
        // yields an empty list.
        val safeSourceId = resolveSource(sourceId)?.id ?: sourceId ?: return flowOf(emptyList())
        // Refresh signals are combined with the settings-derived input. distinctUntilChanged drops
        // repeated pairs, and transformLatest cancels a cache read still running when a newer pair
        // arrives.
        val signals = DefaultEpgRepositoryObserveProgramsInlinedMapClosure(refreshSignals())
        val overrides = DefaultEpgRepositoryObserveProgramsInlinedMapClosure2(settingsRepository.settings, safeSourceId, channelIds)
        @Suppress("UNCHECKED_CAST")
        return combine(signals, overrides, DefaultEpgRepositoryObserveProgramsClosure3())
            .distinctUntilChanged()
            .transformLatest(
                DefaultEpgRepositoryObserveProgramsInlinedFlatMapLatestClosure(this, safeSourceId, channelIds, fromEpochMillis, toEpochMillis),
            ) as Flow<List<EpgProgram>>
    }

    /** The stored guide with manual assignments read from their EPG channels. */
    fun observeProgramsWithOverrides(
        sourceId: String,
        channelIds: List<String>,
        epgChannelIdsByLiveChannelId: Map<String, String>,
        fromEpochMillis: Long,
        toEpochMillis: Long,
    ): Flow<List<EpgProgram>> {
        // The same shape without the settings input: the caller supplies the live-to-EPG channel
        // assignments.
        @Suppress("UNCHECKED_CAST")
        return DefaultEpgRepositoryObserveProgramsWithOverridesInlinedMapClosure(refreshSignals())
            .distinctUntilChanged()
            .transformLatest(
                DefaultEpgRepositoryObserveProgramsWithOverridesInlinedFlatMapLatestClosure(
                    this,
                    sourceId,
                    channelIds,
                    epgChannelIdsByLiveChannelId,
                    fromEpochMillis,
                    toEpochMillis,
                ),
            ) as Flow<List<EpgProgram>>
    }

    /** A settled refresh (not one still writing) re-triggers cache reads. */
    private fun refreshSignals(): Flow<Any?> =
        _refreshState.distinctUntilChangedBy { it.refreshId to it.isRefreshing }

    /**
     * Reads the cache partition named by sourceId, with no source resolution.
     */
    internal fun observeProgramsFromBestSource(
        sourceId: String,
        channelIds: List<String>,
        fromEpochMillis: Long,
        toEpochMillis: Long,
    ): Flow<List<EpgProgram>> = cacheStore.observePrograms(sourceId, channelIds, fromEpochMillis, toEpochMillis)

    override suspend fun searchPrograms(sourceId: String?, query: String, limit: Int): List<EpgProgram> {
        // Unlike observePrograms, an id with no saved source returns an empty list.
        val safeSourceId = resolveSource(sourceId)?.id ?: return emptyList()
        return cacheStore.searchPrograms(safeSourceId, query, limit)
    }

    override suspend fun searchProgramsInWindow(
        sourceId: String?,
        query: String,
        fromEpochMillis: Long,
        toEpochMillis: Long,
        limit: Int,
    ): List<EpgProgram> {
        val safeSourceId = resolveSource(sourceId)?.id ?: return emptyList()
        return cacheStore.searchProgramsInWindow(safeSourceId, query, fromEpochMillis, toEpochMillis, limit)
    }

    override suspend fun searchEpgChannels(
        query: String,
        sourceId: String?,
        nowEpochMillis: Long,
        limit: Int,
    ): List<EpgChannelCandidate> {
        val source = resolveSource(sourceId) ?: return emptyList()
        // Each candidate takes the entry's first display name, or the EPG channel id when the
        // entry has none.
        return cacheStore.searchEpgChannels(source.id, query, nowEpochMillis, limit).map { entry ->
            EpgChannelCandidate(
                epgSourceId = "",
                epgSourceName = source.safeDisplayLabel,
                epgChannelId = entry.channelId,
                displayName = entry.displayNames.firstOrNull() ?: entry.channelId,
            )
        }
    }

    /**
     * Does nothing and returns at once.
     */
    override suspend fun prewarmProgramOwnership(sourceId: String?) = Unit

    /**
     * Publishes what the cache already holds for the source, without downloading anything.
     */
    override suspend fun primeCacheState(sourceId: String?, trigger: String?) {
        val source = resolveSource(sourceId) ?: return
        // Skipped while an import runs, so the progress it publishes is not overwritten.
        if (_refreshState.value.isRefreshing) return
        val settings = settingsRepository.settings.first().epg
        // The store's own status comes first; otherwise the counts saved in settings, which only
        // count when they belong to this source and hold a valid coverage range.
        val status = cacheStore.sourceCacheStatus(source.id) ?: persistedEpgCacheStatus(settings, source.id)
        // The last update time is shown only when the saved settings describe this source;
        // usingCachedData is true for any positive programme count.
        _refreshState.value = _refreshState.value.copy(
            isRefreshing = false,
            stage = EpgRefreshStage.Idle,
            lastUpdatedEpochMillis = settings.lastSuccessfulUpdateEpochMillis.takeIf { settings.cachedSourceId == source.id },
            programCount = status?.programCount ?: 0,
            usingCachedData = (status?.programCount ?: 0) > 0,
        )
        Log.i(TAG, "EPG cache state primed sourceId=${source.id} programs=${status?.programCount ?: 0} trigger=$trigger")
    }

    // ---- refresh ----

    override suspend fun refreshForSource(sourceId: String?, trigger: String) {
        // Forced, so the freshness check is bypassed.
        refresh(sourceId, trigger, force = true)
    }

    override suspend fun refreshSingleSource(sourceId: String?, trigger: String) {
        // Same as refreshForSource: always forced.
        refresh(sourceId, trigger, force = true)
    }

    /**
     * Refreshes only when the stored guide belongs to another source, is empty, or is older than
     * the update interval.
     */
    override suspend fun refreshForSourceIfNeeded(sourceId: String?, trigger: String) {
        refresh(sourceId, trigger, force = false)
    }

    private suspend fun refresh(sourceId: String?, trigger: String, force: Boolean) {
        // A source that cannot be resolved, or has live TV unselected, ends silently with no state
        // change.
        val source = resolveSource(sourceId) ?: return
        if (!source.contentSelection.liveTv) return
        val epgSettings = settingsRepository.settings.first().epg
        // All three must hold to skip: settings name this source as cached, the store has
        // programmes for it, and the update interval has not passed since the last success. A
        // skipped refresh publishes the current cache state instead.
        if (!force && epgSettings.cachedSourceId == source.id && cacheStore.sourceHasPrograms(source.id) &&
            !epgUpdateIntervalElapsed(epgSettings.lastSuccessfulUpdateEpochMillis, epgSettings.sanitizedUpdateIntervalHours, System.currentTimeMillis())
        ) {
            primeCacheState(source.id, trigger)
            return
        }
        val endpoint = legacyEndpointFor(source) ?: run {
            // No address gives a Failed state without taking the lock or writing settings.
            _refreshState.value = EpgRefreshState(stage = EpgRefreshStage.Failed, errorMessage = "This playlist has no EPG address.")
            return
        }
        val liveChannels = liveTvRepository.cachedChannelsForSource(source.id)
        // With no cached live channels there is nothing to match, so nothing is downloaded.
        if (!shouldRunEpgRefreshForChannelCount(liveChannels.size)) {
            Log.i(TAG, "EPG refresh skipped sourceId=${source.id} reason=no_channels trigger=$trigger")
            primeCacheState(source.id, trigger)
            return
        }
        // The mutex is taken before the provider sync, and both are held through the import and
        // the settings write that follows it.
        refreshMutex.withLock {
            providerSyncCoordinator.withProviderSync(source.id, "epg_refresh") {
                val state = runImport(source, source.id, endpoint, liveChannels, epgSettings, trigger)
                if (state.stage == EpgRefreshStage.Complete) {
                    // If the store reports no status, only the imported programme count is kept
                    // and coverage stays unknown.
                    val status = cacheStore.sourceCacheStatus(source.id) ?: EpgCacheStatus(state.programCount)
                    val message = "EPG updated on ${formatEpgStatusTime(System.currentTimeMillis())}: ${state.programCount} programs."
                    settingsRepository.updateSettings { appSettings ->
                        applyEpgSettings(message, status, source.id, epgSourceFingerprint(endpoint), epgSettings.sanitizedPastDaysToKeep, appSettings)
                    }
                } else {
                    // A failed or cancelled import records only the attempt time and, if there is
                    // one, the error text; the saved cache fields stay as they were.
                    settingsRepository.updateEpgStatus(
                        lastAttemptEpochMillis = System.currentTimeMillis(),
                        lastError = state.errorMessage,
                    )
                }
            }
        }
    }

    /**
     * One feed of a multi-EPG playlist, written into its own cache partition. A shared feed keys
     * its mappings by playlist and channel, so one feed serves several playlists.
     */
    override suspend fun refreshEpgFeed(target: MultiEpgRefreshTarget, force: Boolean, sourceKey: String): EpgRefreshState {
        // A missing playlist or address returns Failed to the caller without touching
        // refreshState.
        val source = resolveSource(target.playlistSourceId)
            ?: return EpgRefreshState(stage = EpgRefreshStage.Failed, errorMessage = "The playlist of this EPG source is no longer saved.")
        val endpoint = when (target.epgSource.type) {
            PlaylistEpgSourceType.ProviderDefault -> legacyEndpointFor(source)
            // The custom URL is trimmed, and one that does not parse counts as no address.
            PlaylistEpgSourceType.XmlTvUrl -> runCatching { URI(target.epgSource.url.trim()) }.getOrNull()
        } ?: return EpgRefreshState(stage = EpgRefreshStage.Failed, errorMessage = "This EPG source has no address.")
        val epgSettings = settingsRepository.settings.first().epg
        // In a shared partition, each channel id becomes the encoded playlist-and-channel key
        // before matching, so the mappings written for this feed name both.
        val liveChannels = liveTvRepository.cachedChannelsForSource(source.id).let { channels ->
            if (target.isSharedCustomPartition) {
                channels.map { channel -> channel.copy(id = SharedEpgLiveChannelKey(source.id, channel.id).encode()) }
            } else {
                channels
            }
        }
        // The result goes back to the caller; unlike refresh, nothing is written to settings here.
        return refreshMutex.withLock {
            runImport(source, target.cacheSourceId, endpoint, liveChannels, epgSettings, sourceKey)
        }
    }

    /**
     * The playlist's own EPG URL when it has one, otherwise the provider's xmltv.php.
     */
    private suspend fun legacyEndpointFor(source: XtreamSource): URI? {
        // A non-blank EPG URL wins even when it does not parse: the return inside let then gives
        // null without trying the provider endpoint.
        source.epgUrl.trim().takeIf { it.isNotBlank() }?.let { url -> return runCatching { URI(url) }.getOrNull() }
        // An M3U playlist has no provider endpoint to fall back on.
        if (source.sourceType == PlaylistSourceType.M3u) return null
        // Xtream endpoints need saved credentials, and a failing URL builder also gives null.
        val credentials = xtreamRepository.loadSavedCredentials(source.id) ?: return null
        return runCatching {
            XtreamEndpointBuilder.xmlTvUrl(
                XtreamEndpointBuilder.normalizeServerUrl(source.serverUrl),
                credentials.username,
                credentials.password,
            )
        }.getOrNull()
    }

    private suspend fun runImport(
        source: XtreamSource,
        cacheSourceId: String,
        endpoint: URI,
        liveChannels: List<Channel>,
        epgSettings: EpgSettings,
        trigger: String,
    ): EpgRefreshState {
        // The id is taken and active is published before the first state, so cancelRefresh can
        // reach this import from its start.
        val refreshId = refreshIds.incrementAndGet()
        val active = ActiveProcessEpgRefresh(source.id, refreshId)
        activeRefresh = active
        val startedAt = System.currentTimeMillis()
        // A fresh state rather than a copy, so an earlier error or count does not carry over.
        _refreshState.value = EpgRefreshState(
            isRefreshing = true,
            stage = EpgRefreshStage.Connecting,
            refreshId = refreshId,
            startedAtEpochMillis = startedAt,
            phaseLabel = "Connecting to the guide",
        )
        // The endpoint may carry credentials, so it is logged only through redactUrlForLogs.
        Log.i(TAG, "EPG refresh started sourceId=${source.id} partition=$cacheSourceId endpoint=${redactUrlForLogs(endpoint.toString())} trigger=$trigger")
        var downloaded: DownloadedEpgFile? = null
        var generation: Int? = null
        val finalState = try {
            downloaded = download(source, endpoint, active)
            // The generation is reserved only after a successful download, so a failed download
            // leaves nothing to discard.
            generation = cacheStore.nextPendingGeneration(cacheSourceId)
            // The retention window runs from the start time minus the sanitized past days to three
            // days ahead: with two past days and a start at T, programmes between T-48h and T+72h
            // are kept.
            val result = parseAndWriteEpg(
                downloaded = downloaded,
                cachedProgramCount = cacheStore.sourceProgramCount(cacheSourceId),
                sourceId = cacheSourceId,
                matcher = EpgChannelMatcher(liveChannels),
                liveChannels = liveChannels,
                retentionStartEpochMillis = startedAt - epgSettings.sanitizedPastDaysToKeep * EPG_DAY_MILLIS,
                retentionEndEpochMillis = startedAt + EPG_FORWARD_RETENTION_MILLIS,
                refreshStartedAtEpochMillis = startedAt,
                refreshId = refreshId,
                epgSettings = epgSettings,
                processRefresh = active,
                generation = generation,
            )
            // Reached only when parsing and every write succeeded; a failure before this point
            // leaves the pending generation uncommitted, and the catch blocks discard it. Pruning
            // runs only after the commit.
            cacheStore.commitGeneration(cacheSourceId, generation)
            cacheStore.pruneProgramsNotInRefresh(cacheSourceId, generation)
            Log.i(
                TAG,
                "EPG refresh complete sourceId=${source.id} partition=$cacheSourceId programs=${result.programCount} " +
                    "mappings=${result.mappingCount} unmatched=${result.unmatchedProgrammes} " +
                    "elapsed=${formatDurationMillis(System.currentTimeMillis() - startedAt)} size=${formatBytes(downloaded.downloadedBytes)}",
            )
            EpgRefreshState(
                isRefreshing = false,
                stage = EpgRefreshStage.Complete,
                lastUpdatedEpochMillis = System.currentTimeMillis(),
                programCount = result.programCount,
                downloadedBytes = downloaded.downloadedBytes,
                contentLengthBytes = downloaded.contentLengthBytes,
                refreshId = refreshId,
                startedAtEpochMillis = startedAt,
                priorityWindowReady = true,
                processedProgramCount = result.programCount,
                completedSourceCount = 1,
            )
        } catch (error: CancellationException) {
            // Caught before Throwable because CancellationException is itself a Throwable; the
            // pending generation is discarded in both cases, and a discard error is swallowed.
            generation?.let { runCatching { cacheStore.discardRefreshGeneration(cacheSourceId, it) } }
            // If the flag is not set, the calling coroutine was cancelled: the state goes back to
            // Idle and the exception is rethrown so the cancellation propagates.
            if (!active.cancelled) {
                _refreshState.value = _refreshState.value.copy(isRefreshing = false, stage = EpgRefreshStage.Idle)
                throw error
            }
            // A cancel requested through cancelRefresh is a normal outcome: Idle and cancelled,
            // with the cached data still in use.
            EpgRefreshState(stage = EpgRefreshStage.Idle, refreshId = refreshId, cancelled = true, usingCachedData = true)
        } catch (error: Throwable) {
            // Discard errors are swallowed so they never replace the original failure.
            generation?.let { runCatching { cacheStore.discardRefreshGeneration(cacheSourceId, it) } }
            Log.w(TAG, "EPG refresh failed sourceId=${source.id} partition=$cacheSourceId: ${error.message}", error)
            // usingCachedData reports whether the partition still has programmes after the
            // discard.
            EpgRefreshState(
                stage = EpgRefreshStage.Failed,
                errorMessage = error.message ?: "Unable to update the guide.",
                refreshId = refreshId,
                startedAtEpochMillis = startedAt,
                usingCachedData = cacheStore.sourceHasPrograms(cacheSourceId),
                failedSourceCount = 1,
            )
        } finally {
            // Runs on every path, the rethrow included.
            downloaded?.file?.delete()
            active.completion.complete(Unit)
            // Cleared only if no other import has taken the slot in the meantime.
            if (activeRefresh === active) activeRefresh = null
        }
        // Not reached when an outside cancellation is rethrown.
        _refreshState.value = finalState
        return finalState
    }

    private suspend fun download(source: XtreamSource, endpoint: URI, active: ActiveProcessEpgRefresh): DownloadedEpgFile =
        withContext(Dispatchers.IO) {
            // The directory is created on demand, and createTempFile gives each run a unique name.
            downloadDirectory.mkdirs()
            val file = File.createTempFile("epg-", ".xml.tmp", downloadDirectory)
            val connection = connectionFactory.open(endpoint)
            try {
                // Headers ask for XML or gzip and a closed connection, then add the provider's
                // request identity.
                connection.applyEpgProviderRequestHeaders(providerRequestIdentity(source))
                val responseCode = connection.responseCode
                // Any final status outside 200..299 fails the import with that code in the
                // message.
                if (responseCode !in 200..299) throw EpgRefreshException("The guide server answered HTTP $responseCode.")
                // -1 (unknown) or 0 becomes null, so progress shows no total.
                val contentLength = safeContentLengthLong(connection).takeIf { it > 0 }
                var copied = 0L
                var lastReport = 0L
                connection.inputStream.use { input ->
                    file.outputStream().buffered(64 * 1024).use { output ->
                        val buffer = ByteArray(64 * 1024)
                        while (true) {
                            // Checked before each read of up to 64 KiB, so a cancel stops the copy
                            // within one block.
                            active.throwIfCancelled()
                            val read = input.read(buffer)
                            if (read < 0) break
                            output.write(buffer, 0, read)
                            copied += read
                            // Progress is published at most once per 512 KiB: after a report at
                            // 600 KiB, the next comes at 1,112 KiB or more.
                            if (copied - lastReport >= 512 * 1024) {
                                lastReport = copied
                                _refreshState.value = _refreshState.value.copy(
                                    stage = EpgRefreshStage.Downloading,
                                    downloadedBytes = copied,
                                    contentLengthBytes = contentLength,
                                    phaseLabel = "Downloading the guide",
                                )
                            }
                        }
                    }
                }
                // A 2xx response with no body counts as a failure.
                if (copied == 0L) throw EpgRefreshException("The guide server sent an empty file.")
                DownloadedEpgFile(file, copied, contentLength, epgSourceFingerprint(endpoint))
            } catch (error: Throwable) {
                // The partial file is removed on any error before the error is rethrown.
                file.delete()
                throw error
            } finally {
                // Disconnects on every path, success included.
                connection.disconnect()
            }
        }

    /**
     * Streams the downloaded XMLTV through the parser: channels are matched to the live channels
     * as they appear, and programmes inside the retention window are written into the pending
     * generation together with the channel mappings and the EPG channel catalogue.
     */
    internal suspend fun parseAndWriteEpg(
        downloaded: DownloadedEpgFile,
        cachedProgramCount: Int,
        sourceId: String,
        matcher: EpgChannelMatcher,
        liveChannels: List<Channel>,
        retentionStartEpochMillis: Long,
        retentionEndEpochMillis: Long,
        refreshStartedAtEpochMillis: Long,
        refreshId: Long,
        epgSettings: EpgSettings,
        processRefresh: ActiveProcessEpgRefresh,
        generation: Int? = null,
    ): EpgImportResult {
        // A caller that already reserved a generation passes it in; otherwise one is reserved
        // here.
        val generation = generation ?: cacheStore.nextPendingGeneration(sourceId)
        _refreshState.value = _refreshState.value.copy(stage = EpgRefreshStage.Parsing, phaseLabel = "Reading guide data")
        // These holders are shared with the row producer that the store drives, hence the atomic
        // types.
        val parseStats = AtomicReference<EpgParseStats?>(null)
        val catalog = mutableListOf<EpgChannelCatalogEntry>()
        val channelMappings = LinkedHashMap<String, EpgChannelMapping>()
        val mappedEpgChannelIds = LinkedHashSet<String>()
        val catchupArchiveStart = AtomicReference<Map<String, Long>?>(emptyMap())
        val accumulator = ProgressiveEpgWriteAccumulator()
        val rowsPrepared = AtomicInteger(0)
        // Returns how many rows were written; that count becomes the import's programme count.
        val written = cacheStore.upsertProgramsIncrementally(
            sourceId,
            generation,
            EPG_WRITE_BATCH_SIZE,
            DefaultEpgRepositoryWriteProgressiveProgramsRowsWrittenClosure(
                downloaded.file,
                parseStats,
                this,
                epgSettings.storeProgramDescriptions,
                processRefresh,
                catalog,
                matcher,
                channelMappings,
                mappedEpgChannelIds,
                catchupArchiveStart,
                liveChannels.associateBy { it.id },
                refreshStartedAtEpochMillis,
                retentionStartEpochMillis,
                retentionEndEpochMillis,
                accumulator,
                rowsPrepared,
                AtomicLong(SystemClock.elapsedRealtime()),
                downloaded.downloadedBytes,
                downloaded.contentLengthBytes,
            ),
        )
        _refreshState.value = _refreshState.value.copy(stage = EpgRefreshStage.Matching, phaseLabel = "Matching channels")
        // Mappings and catalogue go into the same pending generation after all programmes, so they
        // are committed together with them.
        cacheStore.replaceChannelMappings(sourceId, generation, channelMappings.values.toList())
        cacheStore.replaceEpgChannelCatalog(sourceId, generation, catalog)
        Log.i(
            TAG,
            "EPG parsed sourceId=$sourceId refreshId=$refreshId channels=${parseStats.get()?.channels ?: 0} " +
                "programmes=${parseStats.get()?.programmeElements ?: 0} retained=${accumulator.retainedProgrammes} " +
                "catchup=${accumulator.catchupHistoricalProgrammes} previous=$cachedProgramCount " +
                "unmatchedSamples=${accumulator.unmatchedChannelSamples.joinToString(",")}",
        )
        // mappingCount is the number of live channels that got a guide channel.
        return EpgImportResult(written, channelMappings.size, accumulator.unmatchedProgrammes)
    }

    /** Records each live channel's guide channel; the first XMLTV channel matched keeps it. */
    internal fun addEpgChannelMappings(
        channelMappings: LinkedHashMap<String, EpgChannelMapping>,
        epgChannelId: String,
        match: EpgChannelMatch,
    ) {
        // The guide id is trimmed, and a blank one maps nothing.
        val guideChannelId = epgChannelId.trim()
        if (guideChannelId.isBlank()) return
        // putIfAbsent means that a live channel matched first by XMLTV channel "a" and later by
        // "b" keeps "a"; insertion order is kept.
        match.liveChannelIds.forEach { liveChannelId ->
            channelMappings.putIfAbsent(liveChannelId, EpgChannelMapping(liveChannelId, guideChannelId, match.method))
        }
    }

    /** Gives way to playback while a large guide is written. */
    internal suspend fun throttleEpgBackgroundWork(active: ActiveProcessEpgRefresh, stage: String, rows: Int) {
        // The cancel check comes first, so every throttling point is also a cancellation point.
        active.throwIfCancelled()
        // Without a coordinator it returns at once, with no pause and no yield.
        val state = workCoordinator?.snapshot() ?: return
        // Pauses 50 ms while playback starts or recovers or the guide opens; otherwise it only
        // yields.
        if (state.isPlaybackStartingOrRecovering || state.isGuideOpening) {
            delay(50L)
        } else {
            yield()
        }
    }

    override suspend fun cancelRefresh(sourceId: String?) {
        val active = activeRefresh ?: return
        // A null id cancels whatever import runs; a different id leaves it alone.
        if (sourceId != null && active.sourceId != sourceId) return
        // The flag is set first, so the download loop sees it at its next block.
        active.cancelled = true
        coroutineScope(DefaultEpgRepositoryCancelRefreshClosure2(active))
    }

    // ---- middleware and sports ----

    override suspend fun middlewareSourceKey(sourceId: String?): String? {
        // Only for a configured middleware and an Xtream Codes playlist with saved credentials;
        // otherwise null.
        val client = middleware?.takeIf { it.isConfigured() } ?: return null
        val source = resolveSource(sourceId) ?: return null
        if (source.sourceType != PlaylistSourceType.XtreamCodes) return null
        val credentials = xtreamRepository.loadSavedCredentials(source.id) ?: return null
        return client.sourceKeyFor(source.serverUrl, credentials.username)
    }

    /**
     * Registers the playlist's live channels with the middleware, so the Sports hub can match
     * events to them.
     */
    override suspend fun prepareSportsChannelIndex(sourceId: String?, force: Boolean): Result<EpgMiddlewareChannelRegistrationResult> =
        runCatching {
            // Every error, including an unconfigured middleware or no playlist, comes back as a
            // failed Result rather than being thrown.
            val client = middleware?.takeIf { it.isConfigured() } ?: throw EpgRefreshException("The Sports middleware is not configured.")
            val source = resolveSource(sourceId) ?: throw EpgRefreshException("Connect a playlist before opening Sports.")
            // The fallback key is the SHA-256 of "TYPE|url", using the playlist URL or, when that
            // is blank, the server URL.
            val sourceKey = middlewareSourceKey(source.id)
                ?: sha256SourceKey("${source.sourceType.name}|${source.playlistUrl.ifBlank { source.serverUrl }}")
            // Category names by id; a channel whose category is unknown gets a null name.
            val categoryNames = liveTvRepository.cachedCategoriesForSource(source.id).associate { it.id to it.name }
            val channels = liveTvRepository.cachedChannelsForSource(source.id).map { channel ->
                EpgMiddlewareChannelRegistrationItem(
                    channelId = channel.id,
                    displayName = channel.name,
                    epgChannelId = channel.epgChannelId,
                    categoryName = channel.categoryId?.let(categoryNames::get),
                )
            }
            client.registerSportsChannels(channels, sourceKey, source.sourceType)
        }

    /**
     * The same registration, keeping only the returned source key.
     */
    override suspend fun reregisterSportsSource(sourceId: String?): Result<String?> =
        prepareSportsChannelIndex(sourceId, force = true).map { it.sourceKey }

    /**
     * The value is trimmed and lowercased with Locale.US before hashing, so case and padding do
     * not change the key.
     */
    private fun sha256SourceKey(value: String): String = toHexString(
        MessageDigest.getInstance("SHA-256").digest(value.trim().lowercase(Locale.US).toByteArray(Charsets.UTF_8)),
    )
}

/**
 * Stores the outcome of a completed single-source import in the EPG settings: the status line, the
 * cached partition, its coverage and the retention it was written with.
 */
internal fun applyEpgSettings(
    statusMessage: String,
    cacheStatus: EpgCacheStatus,
    sourceId: String,
    sourceFingerprint: String,
    pastDaysToKeep: Int,
    settings: AppSettings,
): AppSettings {
    val now = System.currentTimeMillis()
    // Attempt and success get the same timestamp.
    return settings.copy(
        epg = settings.epg.copy(
            latestUpdateStatus = statusMessage,
            lastAttemptedUpdateEpochMillis = now,
            lastSuccessfulUpdateEpochMillis = now,
            lastUpdatedProgramCount = cacheStatus.programCount,
            cachedSourceId = sourceId,
            cachedEpgSourceFingerprint = sourceFingerprint,
            cachedCoverageStartEpochMillis = cacheStatus.coverageStartEpochMillis,
            cachedCoverageEndEpochMillis = cacheStatus.coverageEndEpochMillis,
            cachedCoverageDays = cacheStatus.coverageDays(),
            cachedPastDaysToKeep = pastDaysToKeep,
        ),
    )
}

/**
 * The most channels channelsForEpgWindow returns.
 */
private const val MIDDLEWARE_GUIDE_WINDOW_CHANNEL_LIMIT = 200

internal fun toHexString(bytes: ByteArray): String {
    // Two lowercase hex digits per byte. The formatter treats a negative byte as unsigned, so -1
    // gives "ff" and a SHA-256 digest gives 64 characters.
    return bytes.joinToString(separator = "") { byte -> "%02x".format(byte) }
}

/**
 * Hashes the whole URI text, credentials included, so a changed address or login changes the
 * fingerprint.
 */
internal fun epgSourceFingerprint(uri: URI): String {
    val digest = MessageDigest.getInstance("SHA-256")
    val bytes = digest.digest(uri.toString().toByteArray(Charsets.UTF_8))
    return bytes.joinToString(separator = "") { byte -> "%02x".format(byte) }
}

internal fun sizeBytes(file: File): Long {
    // A missing path counts as 0, and a directory sums every file beneath it.
    if (!file.exists()) return 0L
    return if (file.isFile) {
        file.length()
    } else {
        file.walkTopDown()
            .filter(File::isFile)
            .sumOf(File::length)
    }
}

fun HttpURLConnection.applyEpgProviderRequestHeaders(identity: ProviderRequestIdentity) {
    setRequestProperty("Accept", "application/xml,text/xml,application/gzip,*/*")
    setRequestProperty("Accept-Encoding", "gzip,deflate,identity")
    setRequestProperty("Connection", "close")
    identity.applyTo(this)
}

internal fun safeContentLengthLong(connection: HttpURLConnection): Long {
    // contentLengthLong needs API 24; older devices use the int form, which reports -1 when the
    // length is unknown.
    if (Build.VERSION.SDK_INT >= 24) {
        return connection.contentLengthLong
    }
    return connection.contentLength.toLong()
}

/**
 * A channel's lookup ids are its id, its stream id, and its EPG id in given, lower and upper case,
 * with blanks and the text "null" dropped and duplicates removed.
 */
private fun Channel.middlewareWindowLookupIds(): List<String> {
    val ids = mutableListOf<String>()
    id.trim().takeIf(String::isNotBlank)?.let(ids::add)
    streamId.toString().trim().takeIf(String::isNotBlank)?.let(ids::add)
    epgChannelId?.trim()?.takeIf(String::isNotBlank)?.let { epgId ->
        ids += epgId
        ids += epgId.lowercase(Locale.US)
        ids += epgId.uppercase(Locale.US)
    }
    return ids
        .asSequence()
        .map { it.trim() }
        .filter { !it.isBlank() && !it.equals("null", ignoreCase = true) }
        .distinct()
        .toList()
}

// Matches channels against the requested ids in original, lower and upper case, capped at the window limit.
internal fun List<Channel>.channelsForEpgWindow(ids: List<String>): List<Channel> {
    val normalizedIds = ids.asSequence()
        .map { it.trim() }
        .filter { !it.isBlank() && !it.equals("null", ignoreCase = true) }
        .flatMap { id -> sequenceOf(id, id.lowercase(Locale.US), id.uppercase(Locale.US)) }
        .toSet()
    // No usable requested ids means no channels.
    if (normalizedIds.isEmpty()) return emptyList()
    // Keeps the channels' order and stops after the first 200 matches.
    return asSequence()
        .filter { channel -> channel.middlewareWindowLookupIds().any(normalizedIds::contains) }
        .take(MIDDLEWARE_GUIDE_WINDOW_CHANNEL_LIMIT)
        .toList()
}

// A partial day counts as a whole day.
internal fun EpgCacheStatus.coverageDays(): Int {
    val start = coverageStartEpochMillis ?: return 0
    val end = coverageEndEpochMillis ?: return 0
    // An inverted range counts as zero.
    val millis = (end - start).coerceAtLeast(0L)
    if (millis == 0L) return 0
    val dayMillis = 24L * 60L * 60L * 1000L
    // Rounds up: 25 hours gives 2, exactly 24 hours gives 1.
    return ((millis + dayMillis - 1L) / dayMillis).toInt()
}

fun persistedEpgCacheStatus(settings: EpgSettings, sourceId: String): EpgCacheStatus? {
    // Null when the saved values belong to another source or hold no programmes.
    if (settings.cachedSourceId != sourceId || settings.lastUpdatedProgramCount <= 0) return null
    val start = settings.cachedCoverageStartEpochMillis ?: return null
    val end = settings.cachedCoverageEndEpochMillis ?: return null
    // Missing coverage, or a start not before the end, also gives null.
    if (start >= end) return null
    return EpgCacheStatus(
        programCount = settings.lastUpdatedProgramCount,
        coverageStartEpochMillis = start,
        coverageEndEpochMillis = end
    )
}

/**
 * Unlike updateEpgStatus, every cache field is overwritten here, so a null argument clears its
 * field.
 */
internal suspend fun SettingsRepository.updateEpgCacheMetadata(
    sourceId: String?,
    sourceFingerprint: String?,
    cacheStatus: EpgCacheStatus,
    pastDaysToKeep: Int,
    lastError: String?
) {
    updateSettings { settings ->
        settings.copy(
            epg = settings.epg.copy(
                // The settings keep one status line; an error message replaces it, no error keeps it.
                latestUpdateStatus = lastError ?: settings.epg.latestUpdateStatus,
                lastUpdatedProgramCount = cacheStatus.programCount,
                cachedSourceId = sourceId,
                cachedEpgSourceFingerprint = sourceFingerprint,
                cachedCoverageStartEpochMillis = cacheStatus.coverageStartEpochMillis,
                cachedCoverageEndEpochMillis = cacheStatus.coverageEndEpochMillis,
                cachedCoverageDays = cacheStatus.coverageDays(),
                cachedPastDaysToKeep = pastDaysToKeep
            )
        )
    }
}

fun canReuseUnchangedEpgPayload(
    reuseAllowed: Boolean,
    payloadUnchanged: Boolean,
    activeProgramCount: Int,
    cachedSourceId: String?,
    sourceId: String,
    cachedEpgSourceFingerprint: String?,
    endpointFingerprint: String,
    cachedPastDaysToKeep: Int?,
    pastDaysToKeep: Int,
    cachedCoverageEndEpochMillis: Long?,
    coverageEndEpochMillis: Long,
    minimumFutureTargetMillis: Long
): Boolean {
    // Every condition must hold; the last one needs the cached coverage to end at least
    // minimumFutureTargetMillis after coverageEndEpochMillis.
    return reuseAllowed &&
        payloadUnchanged &&
        activeProgramCount > 0 &&
        cachedSourceId == sourceId &&
        cachedEpgSourceFingerprint == endpointFingerprint &&
        cachedPastDaysToKeep == pastDaysToKeep &&
        cachedCoverageEndEpochMillis != null &&
        cachedCoverageEndEpochMillis - coverageEndEpochMillis >= minimumFutureTargetMillis
}

// Standard when the program overlaps the guide window, CatchupHistory when it ended inside the catch-up range.
fun epgProgramRetention(
    startEpochMillis: Long,
    endEpochMillis: Long,
    windowStartEpochMillis: Long,
    windowEndEpochMillis: Long,
    catchupStartEpochMillis: Long?,
    catchupEndEpochMillis: Long
): EpgProgramRetention {
    // Overlap with strict bounds: a programme ending exactly at windowStart, or starting exactly
    // at windowEnd, is outside the window.
    if (startEpochMillis < windowEndEpochMillis && endEpochMillis > windowStartEpochMillis) {
        return EpgProgramRetention.Standard
    }
    // With a catch-up range from C to N, a programme ending at N is CatchupHistory and one ending
    // at C is not; a null catch-up start never yields CatchupHistory.
    if (catchupStartEpochMillis != null && endEpochMillis > catchupStartEpochMillis && endEpochMillis <= catchupEndEpochMillis) {
        return EpgProgramRetention.CatchupHistory
    }
    return EpgProgramRetention.None
}

fun epgRefreshRequiresPromptCompletion(trigger: String, canCompleteInBackground: Boolean?): Boolean {
    // Only a manual trigger, in any case, or an explicit false forces prompt completion; a null
    // background answer does not.
    return trigger.equals("manual", ignoreCase = true) || canCompleteInBackground == false
}

fun localXmlTvFallbackDecision(
    localXmlTvAvailable: Boolean,
    requiresFreshData: Boolean,
    cachedProgramCount: Int
): LocalXmlTvFallbackDecision {
    val hasCachedPrograms = cachedProgramCount > 0
    // With a local XMLTV file: go ahead, at the Connecting stage, with no failure flag.
    if (localXmlTvAvailable) {
        return LocalXmlTvFallbackDecision(true, EpgRefreshStage.Connecting, false, hasCachedPrograms)
    }
    // Without one, a cached guide is kept when fresh data is not required (Idle, no failure flag);
    // otherwise the result is Failed with the flag set. The last field always says whether cached
    // programmes exist.
    val keepCachedGuide = hasCachedPrograms && !requiresFreshData
    return LocalXmlTvFallbackDecision(
        false,
        if (keepCachedGuide) EpgRefreshStage.Idle else EpgRefreshStage.Failed,
        !keepCachedGuide,
        hasCachedPrograms
    )
}

internal fun formatBytes(bytes: Long): String {
    // Integer division, no rounding: 1,536 bytes give "1 KB", and 5,000,000 bytes give "4 MB".
    if (bytes < 1024L) return "$bytes B"
    if (bytes < 1048576L) return "${bytes / 1024L} KB"
    return "${bytes / 1048576L} MB"
}

internal fun formatDurationMillis(millis: Long): String {
    // Truncates to the largest unit that fits: 90,000 ms gives "1m".
    if (millis < 1000L) return "${millis}ms"
    if (millis < 60000L) return "${millis / 1000L}s"
    if (millis < 3600000L) return "${millis / 60000L}m"
    return "${millis / 3600000L}h"
}

internal fun formatEpgStatusTime(epochMillis: Long): String {
    // US month and AM/PM text in the device's default time zone, used in the settings status line.
    return SimpleDateFormat("yyyy-MM-dd 'at' h:mm a", Locale.US).format(Date(epochMillis))
}

internal fun middlewareFingerprint(sourceKey: String): String {
    // Writes the v4 form; middlewareSourceKey also reads the v3 form.
    return "middleware:$sourceKey:channel-map-v4"
}

// Extracts the source key from a middleware fingerprint (current v4 or older v3), or null.
internal fun middlewareSourceKey(fingerprint: String): String? {
    // Example: "middleware:abc:channel-map-v3" gives "abc"; an empty key between prefix and suffix
    // gives null.
    if (!fingerprint.startsWith("middleware:")) return null
    val suffix = when {
        fingerprint.endsWith(":channel-map-v4") -> ":channel-map-v4"
        fingerprint.endsWith(":channel-map-v3") -> ":channel-map-v3"
        else -> return null
    }
    val sourceKey = fingerprint.removePrefix("middleware:").removeSuffix(suffix)
    return if (!sourceKey.isBlank()) sourceKey else null
}

internal fun middlewareStatusMessage(status: EpgMiddlewareStatus, epochMillis: Long): String {
    val time = formatEpgStatusTime(epochMillis)
    // The status line used when guide data is served by the middleware.
    return "EPG middleware ready on $time: ${status.programCount} programs across ${status.channelCount}" +
        " XMLTV channels. Guide data loads on demand from the server."
}

// Masks credentials in query parameters and in Xtream-style path segments.
internal fun redactUrlForLogs(url: String): String {
    return url
        .replace(Regex("(?i)(username=)[^&]+"), "\$1***")
        .replace(Regex("(?i)(password=)[^&]+"), "\$1***")
        .replace(Regex("(?i)(/live|/movie|/series|/xmltv)/([^/]+)/([^/?#]+)"), "\$1/***/***")
}

fun shouldRunEpgRefreshForChannelCount(channelCount: Int): Boolean {
    // Any positive channel count allows a refresh.
    return channelCount > 0
}

/**
 * lastAttemptEpochMillis is the only argument that is always written.
 */
internal suspend fun SettingsRepository.updateEpgStatus(
    lastAttemptEpochMillis: Long,
    lastSuccessfulUpdateEpochMillis: Long? = null,
    importedProgramCount: Int? = null,
    lastError: String?,
    cachedSourceId: String? = null,
    cachedEpgSourceFingerprint: String? = null,
    cachedCoverageStartEpochMillis: Long? = null,
    cachedCoverageEndEpochMillis: Long? = null,
    cachedCoverageDays: Int? = null,
    cachedPastDaysToKeep: Int? = null
) {
    // A null argument keeps the stored value, so this call can never clear a cached field.
    // The settings keep a single status line: an error message replaces it, null keeps it.
    updateSettings { settings ->
        settings.copy(
            epg = settings.epg.copy(
                latestUpdateStatus = lastError ?: settings.epg.latestUpdateStatus,
                lastAttemptedUpdateEpochMillis = lastAttemptEpochMillis,
                lastSuccessfulUpdateEpochMillis = lastSuccessfulUpdateEpochMillis ?: settings.epg.lastSuccessfulUpdateEpochMillis,
                lastUpdatedProgramCount = importedProgramCount ?: settings.epg.lastUpdatedProgramCount,
                cachedSourceId = cachedSourceId ?: settings.epg.cachedSourceId,
                cachedEpgSourceFingerprint = cachedEpgSourceFingerprint ?: settings.epg.cachedEpgSourceFingerprint,
                cachedCoverageStartEpochMillis = cachedCoverageStartEpochMillis ?: settings.epg.cachedCoverageStartEpochMillis,
                cachedCoverageEndEpochMillis = cachedCoverageEndEpochMillis ?: settings.epg.cachedCoverageEndEpochMillis,
                cachedCoverageDays = cachedCoverageDays ?: settings.epg.cachedCoverageDays,
                cachedPastDaysToKeep = cachedPastDaysToKeep ?: settings.epg.cachedPastDaysToKeep
            )
        )
    }
}
