/*
 * Wraps a single-source EPG repository so that, with multi-playlist mode on, refreshes, program
 * searches and program windows fan out over every active Xtream source that carries live TV, while
 * with the mode off each call goes straight to the delegate. Refresh batches run one at a time
 * under a mutex and process sources sequentially, while a batch-progress object forwards the
 * delegate's state and becomes the exposed refresh state. A per-source status flow is rebuilt from
 * the cache store whenever sources, active ids or the mode flag change, and it is patched row by
 * row as each source finishes. When a batch ends, its final state is written back into the EPG
 * settings.
 */
package com.nordavex.nerdypopcorn.multiplaylist.data

import android.os.SystemClock
import android.util.Log

import com.nordavex.nerdypopcorn.data.EpgCacheStatus
import com.nordavex.nerdypopcorn.data.EpgCacheStore
import com.nordavex.nerdypopcorn.data.LiveTvRepository
import com.nordavex.nerdypopcorn.data.SettingsRepository
import com.nordavex.nerdypopcorn.data.epgUpdateIntervalElapsed
import com.nordavex.nerdypopcorn.data.withEpgDownloadBatch
import com.nordavex.nerdypopcorn.domain.EpgBatchProgress
import com.nordavex.nerdypopcorn.domain.EpgProgram
import com.nordavex.nerdypopcorn.domain.EpgRefreshStage
import com.nordavex.nerdypopcorn.domain.EpgRefreshState
import com.nordavex.nerdypopcorn.domain.EpgRepository
import com.nordavex.nerdypopcorn.settings.AppSettings
import com.nordavex.nerdypopcorn.settings.EpgSettings
import com.nordavex.nerdypopcorn.xtream.XtreamRepository
import com.nordavex.nerdypopcorn.xtream.XtreamSource

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOn
import kotlin.jvm.internal.Ref

class MultiPlaylistEpgRepository(
    internal val delegate: EpgRepository,
    private val xtreamRepository: XtreamRepository,
    private val liveTvRepository: LiveTvRepository,
    internal val cacheStore: EpgCacheStore,
    private val settingsRepository: SettingsRepository,
) : EpgRepository, MultiPlaylistEpgStatusProvider {
    /**
     * SupervisorJob keeps the two collectors launched in init independent, so a failure in one
     * does not cancel the other.
     */
    private val repositoryScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Shared by refreshActiveSources and cancelRefresh; a cancel request set here stops the
     * current run before the next source starts.
     */
    private val sequentialRefresh = SequentialEpgRefresh()
    /**
     * Serialises the read-modify-write of the status flow between refreshCoverageStatus and
     * updateSourceStatus, so two concurrent updates cannot drop each other's rows.
     */
    private val statusUpdateMutex = Mutex()
    /**
     * Allows one batch at a time; a second refresh call suspends here until the running batch
     * returns or throws.
     */
    private val operationMutex = Mutex()
    /**
     * Seeded with the delegate's current state so refreshState has a value before the first
     * forwarded emission arrives.
     */
    internal val batchProgress = EpgBatchProgress(delegate.refreshState.value)

    override val refreshState get() = batchProgress.state

    private val _multiPlaylistEpgStatus = MutableStateFlow(MultiPlaylistEpgStatus())
    override val multiPlaylistEpgStatus = _multiPlaylistEpgStatus.asStateFlow()

    init {
        // Every delegate state is pushed into batchProgress, which then produces the state that
        // callers of refreshState observe.
        repositoryScope.launch {
            delegate.refreshState.collect { delegateState ->
                batchProgress.forward(delegateState)
            }
        }
        repositoryScope.launch {
            // combine emits once all three flows have a value and again on each change; the values
            // are ignored because activeSources re-reads them.
            combine(xtreamRepository.sources, xtreamRepository.activePlaylistIds, xtreamRepository.multiPlaylistEnabled) { _, _, _ ->
                Unit
            }.collect {
                refreshCoverageStatus(activeSources())
            }
        }
    }

    /**
     * Keeps the order of the sources list; for example, with sources A, B, C, active ids {A, C}
     * and live TV off for C, the result is [A].
     */
    private fun activeSources(): List<XtreamSource> {
        val activeIds = xtreamRepository.activePlaylistIds.value
        return xtreamRepository.sources.value.filter { it.id in activeIds && it.contentSelection.liveTv }
    }

    /**
     * With intervalElapsedOnly true, only the active source whose id equals sourceId is kept, so a
     * null or inactive id leaves the list empty.
     */
    private suspend fun refreshActiveSources(sourceId: String?, trigger: String, force: Boolean, intervalElapsedOnly: Boolean = false) {
        operationMutex.withLock {
            val startedAt = SystemClock.elapsedRealtime()
            var sources = activeSources().filter { source -> !intervalElapsedOnly || source.id == sourceId }
            // Fallback that accepts the requested source even when it is not active, provided it
            // carries live TV.
            if (sources.isEmpty()) {
                sources = xtreamRepository.sources.value.filter { it.id == sourceId && it.contentSelection.liveTv }
            }
            // Still empty, for example a null sourceId with nothing active: the whole request goes
            // to the delegate, forced or not, after clearing any stale batch progress.
            if (sources.isEmpty()) {
                batchProgress.reset()
                if (force) delegate.refreshForSource(sourceId, trigger) else delegate.refreshForSourceIfNeeded(sourceId, trigger)
                return
            }
            val epgSettings = settingsRepository.settings.first().epg
            // A forced run always sees false here; otherwise the value comes from the last success
            // time, the sanitised interval in hours and the current wall-clock time.
            val intervalElapsed = !force && epgUpdateIntervalElapsed(
                epgSettings.lastSuccessfulUpdateEpochMillis,
                epgSettings.sanitizedUpdateIntervalHours,
                System.currentTimeMillis(),
            )
            // The source count must be set before any source runs so per-source progress can be
            // aggregated against it.
            batchProgress.begin(sources.size)
            var finalState: EpgRefreshState
            try {
                withEpgDownloadBatch(sources.size > 1) {
                    // Sources are refreshed one after another; a cancel request stops the run
                    // between sources rather than mid-source. Each source's row is updated as soon
                    // as it finishes, so the status list fills in progressively.
                    sequentialRefresh.run(
                        sources,
                        MultiPlaylistSourceRefresh(this, sourceId.orEmpty(), force, intervalElapsed, trigger),
                    )
                }
            } catch (error: Throwable) {
                // On failure the batch is finished and completed with the error before rethrowing,
                // so observers do not see a run stuck as refreshing; settings are left untouched.
                finalState = batchProgress.finish(error, false)
                batchProgress.complete(finalState)
                throw error
            }
            // Reached only when every source ran without throwing; a cancel between sources also
            // lands here.
            finalState = batchProgress.finish(null, false)
            try {
                // Persist the batch outcome; the success timestamp only moves on a completed refresh.
                val finalStateRef = Ref.ObjectRef<EpgRefreshState>().apply { element = finalState }
                settingsRepository.updateSettings { settings ->
                    applyRefreshProgressToSettings(finalStateRef, epgSettings, settings)
                }
            } catch (error: Throwable) {
                // A failed settings write turns the final state into an error state; the finally
                // block then completes the batch with that state.
                finalState = batchProgress.finish(error, false)
                throw error
            } finally {
                // Runs on both the success and the failing-write paths, so this phase completes
                // the batch once.
                batchProgress.complete(finalState)
            }
            // Logged only when the settings write succeeded, with the elapsed time measured from
            // entering the mutex.
            Log.i(
                "MultiPlaylistEpg",
                "multi_playlist_epg_refresh_complete sources=${sources.size} force=$force trigger=$trigger elapsedMs=${SystemClock.elapsedRealtime() - startedAt}",
            )
        }
    }

    /**
     * Rebuilds rows for exactly the given sources: a failing cache read yields an empty
     * EpgCacheStatus, refresh fields are carried over from the old row with the same id, and an
     * empty list clears every row.
     */
    internal suspend fun refreshCoverageStatus(sources: List<XtreamSource>) {
        statusUpdateMutex.withLock {
            val existingBySource = _multiPlaylistEpgStatus.value.sources.associateBy { it.sourceId }
            val next = sources.map { source ->
                val cacheStatus = runCatching { cacheStore.sourceCacheStatus(source.id) }.getOrNull() ?: EpgCacheStatus()
                source.toEpgSourceStatus(cacheStatus, refreshState = null, existing = existingBySource[source.id])
            }
            _multiPlaylistEpgStatus.value = MultiPlaylistEpgStatus(sources = next)
        }
    }

    private suspend fun searchAcrossActiveSources(
        query: String,
        limit: Int,
        search: suspend (sourceId: String, query: String, remaining: Int) -> List<EpgProgram>,
    ): List<EpgProgram> {
        val normalizedQuery = query.trim()
        // A blank query or a non-positive limit returns at once without calling search for any
        // source.
        if (normalizedQuery.isBlank() || limit <= 0) return emptyList()
        // Uses the same active-and-live-TV rule as activeSources, so results follow the order of
        // the sources list.
        val sourceIds = xtreamRepository.sources.value.asSequence()
            .filter { source -> includesSource(this, source) }
            .map { source -> sourceIdOf(source) }
            .toList()
        val combined = mutableListOf<EpgProgram>()
        // Each source is asked only for the slots still free; for example, with limit 10 and 7
        // hits from the first source, the second is asked for 3, and any later source is skipped
        // once the list is full.
        sourceIds.forEach { id ->
            val remaining = limit - combined.size
            if (remaining <= 0) return@forEach
            val result = search(id, normalizedQuery, remaining)
            if (result.isNotEmpty()) {
                // Results are qualified with the source id, using the cached channels to resolve
                // the ids.
                combined += qualifyEpgSearchResults(id, result, liveTvRepository::cachedChannelsByIds)
            }
        }
        // Trims the list in case a source returned more programs than it was asked for.
        return combined.take(limit)
    }

    /**
     * The runner is flagged first so no further source starts, then progress is marked cancelled,
     * then the delegate's in-flight work is cancelled.
     */
    override suspend fun cancelRefresh(sourceId: String?) {
        sequentialRefresh.requestCancel()
        batchProgress.cancel()
        delegate.cancelRefresh(sourceId)
    }

    /**
     * A given refreshState takes priority over the existing row; its errorMessage is used even
     * when null, which clears an old error, and coverage always comes from cacheStatus.
     */
    private fun XtreamSource.toEpgSourceStatus(
        cacheStatus: EpgCacheStatus,
        refreshState: EpgRefreshState? = null,
        existing: MultiPlaylistEpgSourceStatus? = null,
    ): MultiPlaylistEpgSourceStatus = MultiPlaylistEpgSourceStatus(
        sourceId = id,
        displayName = safeDisplayLabel,
        isRefreshing = refreshState?.isRefreshing ?: existing?.isRefreshing ?: false,
        stage = refreshState?.stage ?: existing?.stage ?: EpgRefreshStage.Idle,
        errorMessage = if (refreshState != null) refreshState.errorMessage else existing?.errorMessage,
        programCount = cacheStatus.programCount,
        coverageStartEpochMillis = cacheStatus.coverageStartEpochMillis,
        coverageEndEpochMillis = cacheStatus.coverageEndEpochMillis,
    )

    /**
     * Replaces only this source's row and ignores its previous refresh fields; other active rows
     * are kept, or created with an empty cache status, and rows for inactive sources are dropped.
     */
    internal suspend fun updateSourceStatus(source: XtreamSource, refreshState: EpgRefreshState?, cacheStatus: EpgCacheStatus? = null) {
        statusUpdateMutex.withLock {
            val existingBySource = _multiPlaylistEpgStatus.value.sources.associateBy { it.sourceId }
            // A cacheStatus supplied by the caller skips the store read; a failing read falls back
            // to an empty status.
            val status = cacheStatus ?: runCatching { cacheStore.sourceCacheStatus(source.id) }.getOrNull() ?: EpgCacheStatus()
            val sourceStatus = source.toEpgSourceStatus(status, refreshState, existing = null)
            // The list is built from active sources, so a source that is not active gets no row
            // even though its status was computed.
            val next = activeSources().map { activeSource ->
                if (activeSource.id == source.id) {
                    sourceStatus
                } else {
                    existingBySource[activeSource.id] ?: activeSource.toEpgSourceStatus(EpgCacheStatus(), refreshState = null, existing = null)
                }
            }
            _multiPlaylistEpgStatus.value = MultiPlaylistEpgStatus(sources = next)
        }
    }

    override suspend fun middlewareSourceKey(sourceId: String?) = delegate.middlewareSourceKey(sourceId)

    override fun observePrograms(sourceId: String?, channelIds: List<String>, fromEpochMillis: Long, toEpochMillis: Long) =
        if (!xtreamRepository.multiPlaylistEnabled.value) {
            delegate.observePrograms(sourceId, channelIds, fromEpochMillis, toEpochMillis)
        } else {
            // Groups split the qualified channel ids by source; when none come back, the delegate
            // receives the original ids unchanged.
            val groups = multiPlaylistEpgWindowGroups(channelIds)
            if (groups.isEmpty()) {
                delegate.observePrograms(sourceId, channelIds, fromEpochMillis, toEpochMillis)
            } else {
                val flows = groups.map { group ->
                    delegate.observePrograms(group.sourceId, group.providerLookupIds, fromEpochMillis, toEpochMillis)
                }
                // Logs only when the window really spans more than one source.
                if (groups.size > 1) {
                    Log.d(
                        "MultiPlaylistEpg",
                        "multi_playlist_epg_window sources=${groups.size} lookups=${groups.sumOf { it.providerLookupIds.size }}",
                    )
                }
                // Emits only after every source flow has emitted once; the result is the
                // concatenation of all source lists with no de-duplication, each program carrying
                // the caller's qualified channel id again.
                CombinedProgramsFlow(flows.toTypedArray(), groups).flowOn(Dispatchers.Default)
            }
        }

    override suspend fun prepareSportsChannelIndex(sourceId: String?, force: Boolean) = delegate.prepareSportsChannelIndex(sourceId, force)

    override suspend fun prewarmProgramOwnership(sourceId: String?) = delegate.prewarmProgramOwnership(sourceId)

    override suspend fun primeCacheState(sourceId: String?, trigger: String?) {
        delegate.primeCacheState(sourceId, trigger)
        // With the mode off, the status list is cleared rather than filled with the active
        // sources.
        refreshCoverageStatus(if (xtreamRepository.multiPlaylistEnabled.value) activeSources() else emptyList())
    }

    override suspend fun refreshForSource(sourceId: String?, trigger: String) {
        if (!xtreamRepository.multiPlaylistEnabled.value) {
            // Clears batch progress so a finished multi-playlist batch does not linger while the
            // delegate runs alone.
            batchProgress.reset()
            return delegate.refreshForSource(sourceId, trigger)
        }
        refreshActiveSources(sourceId, trigger, force = true)
    }

    override suspend fun refreshForSourceIfNeeded(sourceId: String?, trigger: String) {
        if (!xtreamRepository.multiPlaylistEnabled.value) {
            batchProgress.reset()
            return delegate.refreshForSourceIfNeeded(sourceId, trigger)
        }
        refreshActiveSources(sourceId, trigger, force = false)
    }

    override suspend fun refreshSingleSource(sourceId: String?, trigger: String) {
        if (!xtreamRepository.multiPlaylistEnabled.value) {
            batchProgress.reset()
            return delegate.refreshSingleSource(sourceId, trigger)
        }
        // A forced run restricted to the requested source through the intervalElapsedOnly flag.
        refreshActiveSources(sourceId, trigger, force = true, intervalElapsedOnly = true)
    }

    override suspend fun reregisterSportsSource(sourceId: String?) = delegate.reregisterSportsSource(sourceId)

    /**
     * Channel search always goes to the delegate, whether or not multi-playlist mode is on.
     */
    override suspend fun searchEpgChannels(query: String, sourceId: String?, nowEpochMillis: Long, limit: Int) =
        delegate.searchEpgChannels(query, sourceId, nowEpochMillis, limit)

    override suspend fun searchPrograms(sourceId: String?, query: String, limit: Int) =
        if (!xtreamRepository.multiPlaylistEnabled.value) {
            delegate.searchPrograms(sourceId, query, limit)
        } else {
            searchAcrossActiveSources(query, limit) { id, value, remaining ->
                delegate.searchPrograms(id, value, remaining)
            }
        }

    override suspend fun searchProgramsInWindow(sourceId: String?, query: String, fromEpochMillis: Long, toEpochMillis: Long, limit: Int) =
        if (!xtreamRepository.multiPlaylistEnabled.value) {
            delegate.searchProgramsInWindow(sourceId, query, fromEpochMillis, toEpochMillis, limit)
        } else {
            searchAcrossActiveSources(query, limit) { id, value, remaining ->
                delegate.searchProgramsInWindow(id, value, fromEpochMillis, toEpochMillis, remaining)
            }
        }

    companion object {
        // A source takes part in multi-playlist EPG work when it is active and carries live TV.
        @JvmStatic
        fun includesSource(repository: MultiPlaylistEpgRepository, source: XtreamSource): Boolean =
            source.id in repository.xtreamRepository.activePlaylistIds.value && source.contentSelection.liveTv

        /**
         * Gives the id used to address a source in delegate calls.
         */
        @JvmStatic
        fun sourceIdOf(source: XtreamSource): String = source.id

        /**
         * Records the finished batch in the EPG settings; the success timestamp moves only when the
         * batch reaches Complete, so a partial or failed run leaves the next interval check due.
         */
        @JvmStatic
        fun applyRefreshProgressToSettings(
            finalState: Ref.ObjectRef<EpgRefreshState>,
            epgSettings: EpgSettings,
            settings: AppSettings,
        ): AppSettings = settings.copy(
            epg = settings.epg.copy(
                latestUpdateStatus = finalState.element.phaseLabel ?: "",
                lastSuccessfulUpdateEpochMillis = if (finalState.element.stage == EpgRefreshStage.Complete) {
                    // Only a batch that ends in Complete moves the success time, to the current
                    // wall-clock time.
                    System.currentTimeMillis()
                } else {
                    // Otherwise the value read before the batch started is kept, from epgSettings
                    // rather than the settings passed to the update.
                    epgSettings.lastSuccessfulUpdateEpochMillis
                },
                lastUpdatedProgramCount = finalState.element.programCount,
            ),
        )
    }
}
