/*
 * Serves the guide for a playlist that has several EPG feeds, and falls back to the
 * DefaultEpgRepository delegate when a playlist has no refresh plan or its plan takes the legacy
 * path. Reads and searches use an ownership map for each playlist, which sends each live channel
 * id to the cache partition that serves it. That map is built from stored channel mappings under
 * ownershipMutex and reused while the plan's signature stays the same. Refreshes run due feeds one
 * after another under refreshMutex and publish batch progress into the same state flow that
 * mirrors the delegate's state. Top-level helpers build the assignment search queries, interleave
 * candidates and turn ownership plus manual assignments into read requests for each partition.
 */
package com.nordavex.nerdypopcorn.multiepg

import android.util.Log
import com.nordavex.nerdypopcorn.data.DefaultEpgRepository
import com.nordavex.nerdypopcorn.data.EpgCacheStore
import com.nordavex.nerdypopcorn.data.SettingsRepository
import com.nordavex.nerdypopcorn.data.epgUpdateIntervalElapsed
import com.nordavex.nerdypopcorn.domain.EpgBatchProgress
import com.nordavex.nerdypopcorn.domain.EpgChannelCandidate
import com.nordavex.nerdypopcorn.domain.EpgProgram
import com.nordavex.nerdypopcorn.domain.EpgRefreshStage
import com.nordavex.nerdypopcorn.domain.EpgRefreshState
import com.nordavex.nerdypopcorn.domain.EpgRepository
import com.nordavex.nerdypopcorn.settings.AppSettings
import com.nordavex.nerdypopcorn.settings.EpgSettings
import com.nordavex.nerdypopcorn.settings.LiveTvManualEpgAssignment
import com.nordavex.nerdypopcorn.xtream.XtreamRepository
import com.nordavex.nerdypopcorn.xtream.XtreamSource
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.cancellation.CancellationException
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Strips a leading two- or three-letter region code written as "[UK]", "(US)" or "DE:", "FR |" or
 * "ES -", in any case, with the spaces after it; for example "UK: BBC One HD" becomes "BBC One
 * HD".
 */
private val EPG_ASSIGNMENT_REGION_PREFIX_REGEX = Regex("^\\s*(?:\\[[A-Z]{2,3}]|\\([A-Z]{2,3}\\)|[A-Z]{2,3}\\s*(?::|\\||-))\\s*", RegexOption.IGNORE_CASE)

/**
 * Matches a quality token only as a whole word, with start or whitespace before it and whitespace
 * or end after it, so "BBC One HD" loses " HD" but "HDTV" is left alone; frame rates such as "50
 * FPS" count too.
 */
private val EPG_ASSIGNMENT_QUALITY_TOKEN_REGEX = Regex("(?:^|\\s)(?:UHD|FHD|HD|SD|HEVC|4K|8K|720P|1080P|2160P|3840P|\\d{2,3}\\s*FPS)(?=\\s|$)", RegexOption.IGNORE_CASE)

private val EPG_ASSIGNMENT_WHITESPACE_REGEX = Regex("\\s+")

/**
 * Splits on any run of non-letter, non-digit characters, including Unicode ones, so that tokens
 * can be checked for distinctiveness.
 */
private val EPG_ASSIGNMENT_NON_ALPHANUMERIC_REGEX = Regex("[^\\p{L}\\p{N}]+")

/**
 * Lowercase tokens that do not make a cleaned query worth searching on their own; they are
 * compared after lowercasing.
 */
private val EPG_ASSIGNMENT_GENERIC_TOKENS = setOf("channel", "event", "fhd", "hd", "hevc", "live", "network", "sd", "tv", "uhd")

/**
 * Playlist EPG repository that reads and refreshes every EPG source of a playlist: each source is
 * one cache partition, channels take their programs from the feed that owns them (best match, then
 * priority), and manual assignments override ownership. A playlist with only its legacy provider or
 * M3U guide goes straight to the single-source delegate.
 */
class MultiSourceEpgRepository(
    internal val delegate: DefaultEpgRepository,
    private val feedRefresher: MultiEpgFeedRefresher,
    internal val xtreamRepository: XtreamRepository,
    private val cacheStore: EpgCacheStore,
    internal val settingsRepository: SettingsRepository,
    private val feedStateStore: MultiEpgFeedStateStore,
) : EpgRepository {
    /**
     * SupervisorJob keeps one failing collector from cancelling the others.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    // Serialises multi-feed batches, so a second refresh caller waits for the running batch and
    // then runs its own.
    private val refreshMutex = Mutex()
    // Serialises loadOwnership, so the owners map and the signature of one playlist are written by
    // one loader at a time.
    private val ownershipMutex = Mutex()

    // Seeded with the delegate's current state, so refreshState has a value before any batch runs.
    internal val batchProgress = EpgBatchProgress(delegate.refreshState.value)
    // Backing flow for refreshState; the batch loop writes it, and so does the collector of
    // delegate.refreshState that init starts.
    internal val aggregateRefreshState = MutableStateFlow(delegate.refreshState.value)

    /**
     * The final state of the last multi-source batch; while set, the delegate's later idle states
     * do not replace it in refreshState.
     */
    @Volatile
    internal var completedAggregateState: EpgRefreshState? = null

    /**
     * Owner per live channel id, per playlist id; filled lazily by ensureOwnershipLoaded.
     */
    internal val ownershipByPlaylist = MutableStateFlow<Map<String, Map<String, MultiEpgChannelOwner>>>(emptyMap())
    // Plan signature from the last ownership load, per playlist id; ensureOwnershipLoaded compares
    // it with the current plan.
    private val ownershipSignatures = ConcurrentHashMap<String, String>()

    override val refreshState: StateFlow<EpgRefreshState> = aggregateRefreshState.asStateFlow()

    init {
        scope.launch {
            delegate.refreshState.collect(AggregateStateCollector(this@MultiSourceEpgRepository))
        }
        // Ownership of the active live playlists is prepared ahead of the first guide read.
        scope.launch {
            // Only active playlists with live TV selected are prewarmed; distinctUntilChanged
            // skips an identical list, and collectLatest cancels an unfinished prewarm when the
            // list changes.
            combine(xtreamRepository.sources, xtreamRepository.activePlaylistIds) { sources, activeIds ->
                sources.filter { it.id in activeIds && it.contentSelection.liveTv }
            }
                .distinctUntilChanged()
                .collectLatest(OwnershipPrewarmCollector(this@MultiSourceEpgRepository))
        }
    }

    // A null or blank id means the currently selected playlist; an id that is not found gives
    // null, and callers then fall back to the delegate.
    private fun resolveSource(sourceId: String?): XtreamSource? =
        if (sourceId.isNullOrBlank()) {
            xtreamRepository.source.value
        } else {
            xtreamRepository.sources.value.firstOrNull { it.id == sourceId }
        }

    // Global custom EPG sources from every playlist are offered to this playlist's plan.
    private fun refreshPlanFor(source: XtreamSource): List<MultiEpgRefreshTarget> =
        source.multiEpgRefreshPlan(
            includeGlobalByDefault = true,
            globalCustomSources = xtreamRepository.sources.value.globalCustomEpgSources(),
        )

    /**
     * Loads the playlist's channel owners from the stored channel mappings of its feeds, unless
     * they were already loaded for the same plan.
     */
    internal suspend fun ensureOwnershipLoaded(source: XtreamSource) {
        val plan = refreshPlanFor(source)
        // Both checks must pass, so a playlist whose plan changed (new feed, partition or
        // priority) or that was never loaded is rebuilt; the check is not under the mutex, so
        // concurrent callers may each load, one after another.
        if (ownershipSignatures[source.id] == ownershipSignature(plan) && source.id in ownershipByPlaylist.value) {
            return
        }
        loadOwnership(source, plan)
    }

    private suspend fun loadOwnership(source: XtreamSource, plan: List<MultiEpgRefreshTarget>) {
        ownershipMutex.withLock {
            // A feed whose stored mappings fail to load contributes an empty list instead of
            // aborting the whole load.
            val feeds = plan.map { target -> MultiEpgFeedMappings(target, playlistMappings(target)) }
            val owners = resolveMultiEpgChannelOwnership(feeds)
            // Replaces only this playlist's owners and leaves other playlists' entries as they
            // are.
            ownershipByPlaylist.update { current -> current + (source.id to owners) }
            ownershipSignatures[source.id] = ownershipSignature(plan)
        }
    }

    /**
     * Mappings of a shared partition carry encoded live channel keys of every playlist; only this
     * playlist's ones are kept, under their plain live channel ids.
     */
    private suspend fun playlistMappings(target: MultiEpgRefreshTarget) =
        runCatching { cacheStore.sourceResolvedChannelMappings(target.cacheSourceId) }
            .getOrDefault(emptyList())
            .mapNotNull { mapping ->
                if (!target.isSharedCustomPartition) return@mapNotNull mapping
                // Mappings of other playlists, and keys that do not decode, are dropped.
                SharedEpgLiveChannelKey.decodeOrNull(mapping.liveChannelId)
                    ?.takeIf { key -> key.playlistSourceId == target.playlistSourceId }
                    ?.let { key -> mapping.copy(liveChannelId = key.liveChannelId) }
            }

    override fun observePrograms(
        sourceId: String?,
        channelIds: List<String>,
        fromEpochMillis: Long,
        toEpochMillis: Long,
    ): Flow<List<EpgProgram>> {
        // An unknown playlist is read through the delegate unchanged.
        val source = resolveSource(sourceId)
            ?: return delegate.observePrograms(sourceId, channelIds, fromEpochMillis, toEpochMillis)
        val plan = refreshPlanFor(source)
        if (plan.isEmpty()) return delegate.observePrograms(sourceId, channelIds, fromEpochMillis, toEpochMillis)
        // The read happens when the returned flow is collected, using the plan and the time window
        // captured at this call.
        return flow(
            MultiSourceEpgRepositoryObserveProgramsClosure(
                plan,
                this,
                source,
                source.id,
                channelIds,
                fromEpochMillis,
                toEpochMillis,
            ),
        )
    }

    override suspend fun prewarmProgramOwnership(sourceId: String?) {
        val source = resolveSource(sourceId) ?: return
        // The legacy path reads from one partition, so there is no ownership to prepare.
        if (refreshPlanFor(source).usesLegacyEpgRepositoryPath()) return
        ensureOwnershipLoaded(source)
    }

    override suspend fun refreshForSource(sourceId: String?, trigger: String) {
        refreshSource(sourceId, trigger, force = true) { delegate.refreshForSource(sourceId, trigger) }
    }

    override suspend fun refreshForSourceIfNeeded(sourceId: String?, trigger: String) {
        // force = false limits the batch to feeds whose update interval has elapsed.
        refreshSource(sourceId, trigger, force = false) { delegate.refreshForSourceIfNeeded(sourceId, trigger) }
    }

    override suspend fun refreshSingleSource(sourceId: String?, trigger: String) {
        refreshSource(sourceId, trigger, force = true) { delegate.refreshSingleSource(sourceId, trigger) }
    }

    /**
     * A playlist whose plan is the legacy guide alone is refreshed by the delegate; otherwise its
     * feeds are refreshed one after another as one batch.
     */
    private suspend fun refreshSource(
        sourceId: String?,
        trigger: String,
        force: Boolean,
        legacyRefresh: suspend () -> Unit,
    ) {
        val source = resolveSource(sourceId)
        val plan = source?.let(::refreshPlanFor).orEmpty()
        // Clearing the stored batch result lets the delegate's states show in refreshState again.
        if (source == null || plan.isEmpty() || plan.usesLegacyEpgRepositoryPath()) {
            completedAggregateState = null
            legacyRefresh()
            return
        }
        refreshMutex.withLock { refreshFeeds(source, plan, trigger, force) }
    }

    private suspend fun refreshFeeds(
        source: XtreamSource,
        plan: List<MultiEpgRefreshTarget>,
        trigger: String,
        force: Boolean,
    ) {
        // One settings snapshot serves both the due check and the final settings update.
        val settings = settingsRepository.settings.first()
        // Without force only feeds whose own update interval has elapsed are refreshed.
        val targets = if (force) {
            plan
        } else {
            // A feed that has never succeeded has no success time and is always treated as due.
            plan.filter { target ->
                feedStateStore.load(target.cacheSourceId).lastSuccessfulUpdateEpochMillis
                    ?.let { lastSuccess -> isSourceRefreshDue(lastSuccess, settings) }
                    ?: true
            }
        }
        // With nothing due, no progress is published, but ownership is still ensured so reads find
        // owners.
        if (targets.isEmpty()) {
            ensureOwnershipLoaded(source)
            return
        }
        completedAggregateState = null
        batchProgress.begin(targets.size)
        aggregateRefreshState.value = batchProgress.state.value
        var successCount = 0
        for ((index, target) in targets.withIndex()) {
            // A cancel request stops the batch between feeds rather than mid-feed.
            if (batchProgress.isCancelled) break
            batchProgress.select(target.epgSource.displayName, index)
            aggregateRefreshState.value = batchProgress.state.value
            val attemptedAt = System.currentTimeMillis()
            // Coroutine cancellation is rethrown to stop the batch; any other error becomes a
            // Failed state carrying the message or class name, and the remaining feeds still run.
            val feedState = try {
                feedRefresher.refreshEpgFeed(target, force, trigger)
            } catch (error: CancellationException) {
                throw error
            } catch (error: Throwable) {
                EpgRefreshState(stage = EpgRefreshStage.Failed, errorMessage = error.message ?: error.javaClass.simpleName)
            }
            batchProgress.record(feedState)
            // Complete with a non-null error message still counts as a failure.
            val succeeded = feedState.stage == EpgRefreshStage.Complete && feedState.errorMessage == null
            if (succeeded) successCount++
            val previous = feedStateStore.load(target.cacheSourceId)
            // The attempt time is always stored; the success time and program count change only on
            // success, and the error is cleared on success.
            feedStateStore.save(
                target.cacheSourceId,
                previous.copy(
                    lastAttemptEpochMillis = attemptedAt,
                    lastSuccessfulUpdateEpochMillis = if (succeeded) System.currentTimeMillis() else previous.lastSuccessfulUpdateEpochMillis,
                    programCount = if (succeeded) feedState.programCount else previous.programCount,
                    lastError = if (succeeded) null else feedState.errorMessage,
                ),
            )
        }
        // The final state is held in a reference so that the updateSettings lambda can pass it to
        // applyEpgSettings.
        val finalState = Ref.ObjectRef<EpgRefreshState>()
        finalState.element = batchProgress.finish()
        // Refreshed feeds may map channels differently, so ownership is rebuilt from the new
        // mappings.
        loadOwnership(source, plan)
        val mappingCount = ownershipByPlaylist.value[source.id].orEmpty().size
        // For example, two feeds succeeded but no channel got an owner: the batch still finishes,
        // and only a warning is logged.
        if (multiEpgRefreshCompletedWithoutMappings(successCount, mappingCount)) {
            Log.w("MultiEpgRepository", "multi_epg_refresh_without_mappings sourceId=${source.id} feeds=$successCount")
        }
        // Set before publishing, so that later idle states from the delegate do not replace the
        // batch result.
        completedAggregateState = finalState.element
        aggregateRefreshState.value = finalState.element
        val epgSettings = settings.epg
        settingsRepository.updateSettings { appSettings -> applyEpgSettings(finalState, epgSettings, appSettings) }
    }

    override suspend fun cancelRefresh(sourceId: String?) {
        // The batch sees the cancel flag only between feeds, so the current feed finishes first.
        batchProgress.cancel()
        delegate.cancelRefresh(sourceId)
    }

    override suspend fun middlewareSourceKey(sourceId: String?) = delegate.middlewareSourceKey(sourceId)

    override suspend fun prepareSportsChannelIndex(sourceId: String?, force: Boolean) =
        delegate.prepareSportsChannelIndex(sourceId, force)

    override suspend fun primeCacheState(sourceId: String?, trigger: String?) =
        delegate.primeCacheState(sourceId, trigger)

    override suspend fun reregisterSportsSource(sourceId: String?) = delegate.reregisterSportsSource(sourceId)

    /**
     * Searches every feed partition of the playlist and keeps each programme only from the feed
     * that owns its channel; null means the playlist uses the delegate's single-source search.
     */
    private suspend fun searchOwnedPrograms(
        sourceId: String?,
        limit: Int,
        search: suspend (cacheSourceId: String) -> List<EpgProgram>,
    ): List<EpgProgram>? {
        val source = resolveSource(sourceId) ?: return null
        val plan = refreshPlanFor(source)
        // Null makes the public search methods fall back to the delegate.
        if (plan.isEmpty() || plan.usesLegacyEpgRepositoryPath()) return null
        ensureOwnershipLoaded(source)
        val owners = ownershipByPlaylist.value[source.id].orEmpty()
        // Channels with no owner are credited to the legacy partition; if there is none, their
        // programmes are dropped, because null never equals a partition id.
        val legacyCacheSourceId = plan.firstOrNull { it.isLegacyCachePartition }?.cacheSourceId
        return plan
            .flatMap { target ->
                search(target.cacheSourceId)
                    .mapNotNull { program -> program.forSharedPlaylistOrNull(source.id, target.cacheSourceId) }
                    .filter { program ->
                        val channelId = MultiSourceEpgRepositorySearchOwnedProgramsClosure5(program)
                        (owners[channelId]?.cacheSourceId ?: legacyCacheSourceId) == target.cacheSourceId
                    }
            }
            .sortedBy(MultiSourceEpgRepositorySearchOwnedProgramsClosure4)
            .take(limit.coerceAtLeast(0))
    }

    override suspend fun searchPrograms(sourceId: String?, query: String, limit: Int): List<EpgProgram> =
        searchOwnedPrograms(sourceId, limit) { cacheSourceId -> cacheStore.searchPrograms(cacheSourceId, query, limit) }
            ?: delegate.searchPrograms(sourceId, query, limit)

    override suspend fun searchProgramsInWindow(
        sourceId: String?,
        query: String,
        fromEpochMillis: Long,
        toEpochMillis: Long,
        limit: Int,
    ): List<EpgProgram> =
        searchOwnedPrograms(sourceId, limit) { cacheSourceId ->
            cacheStore.searchProgramsInWindow(cacheSourceId, query, fromEpochMillis, toEpochMillis, limit)
        } ?: delegate.searchProgramsInWindow(sourceId, query, fromEpochMillis, toEpochMillis, limit)

    /**
     * Manual assignment candidates come from every playlist's feeds; each feed contributes its
     * matches for the raw and the cleaned query, and feeds take turns in the result.
     */
    override suspend fun searchEpgChannels(
        query: String,
        sourceId: String?,
        nowEpochMillis: Long,
        limit: Int,
    ): List<EpgChannelCandidate> {
        val queries = epgChannelAssignmentSearchQueries(query)
        // A blank query or a limit of zero or less returns nothing without touching the cache.
        if (queries.isEmpty() || limit <= 0) return emptyList()
        val sources = xtreamRepository.sources.value
        // The plan spans all playlists, because an assignment may point at any playlist's feed.
        val plan = multiEpgAssignmentSearchPlan(sources, includeGlobal = true)
        if (plan.usesLegacyEpgRepositoryPath()) return delegate.searchEpgChannels(query, sourceId, nowEpochMillis, limit)
        val namesBySource = sources.associate { it.id to it.safeDisplayLabel }
        // Shared across feeds and across both queries, so the same EPG channel, as defined by
        // assignmentIdentity, is listed once, by the first feed that returns it.
        val seen = mutableSetOf<String>()
        val candidatesBySource = plan.map { target ->
            queries
                .flatMap { value ->
                    runCatching { cacheStore.searchEpgChannels(target.cacheSourceId, value, nowEpochMillis, limit) }
                        .getOrDefault(emptyList())
                }
                .map { entry ->
                    EpgChannelCandidate(
                        epgSourceId = target.cacheSourceId,
                        epgSourceName = assignmentDisplayName(target, namesBySource[target.playlistSourceId].orEmpty()),
                        epgChannelId = entry.channelId,
                        displayName = entry.displayNames.firstOrNull() ?: entry.channelId,
                    )
                }
                .filter { candidate -> seen.add(assignmentIdentity(candidate)) }
        }
        // Interleaving first means that limit takes the top results of every feed rather than all
        // results of the first feed.
        return interleaveEpgChannelCandidates(candidatesBySource).take(limit)
    }

    companion object {
        /**
         * A feed is due again once the configured EPG update interval has passed since its last
         * successful update.
         */
        @JvmStatic
        fun isSourceRefreshDue(lastSuccessfulUpdateEpochMillis: Long, settings: AppSettings): Boolean =
            epgUpdateIntervalElapsed(
                lastSuccessfulUpdateEpochMillis,
                settings.epg.sanitizedUpdateIntervalHours,
                System.currentTimeMillis(),
            )

        /**
         * Records a finished batch in the EPG settings; the success time moves only when the batch
         * completed.
         */
        @JvmStatic
        fun applyEpgSettings(
            finalState: Ref.ObjectRef<EpgRefreshState>,
            epgSettings: EpgSettings,
            settings: AppSettings,
        ): AppSettings {
            val state = finalState.element
            val now = System.currentTimeMillis()
            // latestUpdateStatus keeps its previous value when the state has no phase label, and
            // lastUpdatedProgramCount is overwritten even when the batch failed.
            return settings.copy(
                epg = settings.epg.copy(
                    latestUpdateStatus = state.phaseLabel ?: settings.epg.latestUpdateStatus,
                    lastAttemptedUpdateEpochMillis = now,
                    lastSuccessfulUpdateEpochMillis = if (state.stage == EpgRefreshStage.Complete) {
                        // The attempt time and the success time share one timestamp when the batch
                        // completed.
                        now
                    } else {
                        // Read from the snapshot taken at batch start, not from the settings being
                        // updated.
                        epgSettings.lastSuccessfulUpdateEpochMillis
                    },
                    lastUpdatedProgramCount = state.programCount,
                ),
            )
        }
    }
}


/**
 * A global source is labelled by its own name with an "Added EPG" suffix; other sources are
 * labelled "playlist name • feed name".
 */
internal fun assignmentDisplayName(
    target: MultiEpgRefreshTarget,
    sourceName: String,
): String = if (target.epgSource.isGlobalCustomEpgSource) {
    target.epgSource.displayName + " \u2022 Added EPG"
} else {
    "$sourceName • ${target.epgSource.displayName}"
}

/**
 * Reduces the partition id to its EPG source id (shared id, else the decoded key's source id, else
 * the raw id) and adds the channel id, so one EPG channel reached through different partitions has
 * one identity.
 */
internal fun assignmentIdentity(candidate: EpgChannelCandidate): String = "${
    EpgCachePartitionKey.sharedEpgSourceIdOrNull(candidate.epgSourceId)
        ?: EpgCachePartitionKey.decodeOrNull(candidate.epgSourceId)?.epgSourceId
        ?: candidate.epgSourceId
}|${candidate.epgChannelId}"

/**
 * Example: "  UK:  BBC One HD " normalises to "UK: BBC One HD" and cleans to "BBC One"; "bbc" is
 * distinctive, so both queries are returned. "HD TV" cleans to "TV", which is generic, so only the
 * raw query is kept.
 */
fun epgChannelAssignmentSearchQueries(query: String): List<String> {
    val trimmed = query.trim()
    val normalized = trimmed.replace(EPG_ASSIGNMENT_WHITESPACE_REGEX, " ")
    if (normalized.isBlank()) return emptyList()
    val withoutRegion = normalized.replace(EPG_ASSIGNMENT_REGION_PREFIX_REGEX, "")
    val withoutQuality = withoutRegion
        .replace(EPG_ASSIGNMENT_QUALITY_TOKEN_REGEX, " ")
        .trim()
        .replace(EPG_ASSIGNMENT_WHITESPACE_REGEX, " ")
    val candidates = buildList {
        add(normalized)
        if (withoutQuality.hasDistinctiveEpgAssignmentToken()) add(withoutQuality)
    }
    // Drop queries that differ only in letter case
    val seen = mutableSetOf<String>()
    // Keeps the first spelling, so a cleaned query equal to the raw one apart from letter case is
    // searched only once.
    return candidates.filterTo(mutableListOf()) { seen.add(it.lowercase(Locale.US)) }
}

// Programs of a shared EPG partition carry encoded channel keys; keep only this playlist's ones
internal fun EpgProgram.forSharedPlaylistOrNull(
    playlistSourceId: String,
    epgSourceId: String,
): EpgProgram? {
    // A non-shared partition stores plain ids, so its programme is returned unchanged.
    EpgCachePartitionKey.sharedEpgSourceIdOrNull(epgSourceId) ?: return this
    // A channel key that does not decode cannot be attributed to any playlist and is dropped.
    val key = SharedEpgLiveChannelKey.decodeOrNull(channelId) ?: return null
    return if (key.playlistSourceId == playlistSourceId) {
        copy(channelId = key.liveChannelId)
    } else {
        null
    }
}

/**
 * A token counts if it has at least two characters and is not generic, so "BBC" counts but "TV" or
 * "A" do not.
 */
private fun String.hasDistinctiveEpgAssignmentToken(): Boolean = lowercase(Locale.US)
    .split(EPG_ASSIGNMENT_NON_ALPHANUMERIC_REGEX)
    .any { token -> token.length >= 2 && token !in EPG_ASSIGNMENT_GENERIC_TOKENS }

/**
 * Round-robin by position: [[a1, a2], [b1]] gives a1, b1, a2; an empty input gives an empty list.
 */
fun interleaveEpgChannelCandidates(
    candidatesBySource: List<List<EpgChannelCandidate>>,
): List<EpgChannelCandidate> {
    val maxSize = candidatesBySource.maxOfOrNull { it.size } ?: 0
    return buildList {
        for (index in 0 until maxSize) {
            candidatesBySource.forEach { candidates ->
                candidates.getOrNull(index)?.let(::add)
            }
        }
    }
}

fun multiEpgProgramReadPlan(
    playlistSourceId: String,
    channelIds: List<String>,
    ownership: Map<String, MultiEpgChannelOwner>,
    manualAssignments: Map<String, LiveTvManualEpgAssignment>,
    localPlan: List<MultiEpgRefreshTarget>,
    globalPlan: List<MultiEpgRefreshTarget>,
): MultiEpgProgramReadPlan {
    val legacyCacheSourceId = localPlan.firstOrNull { it.isLegacyCachePartition }?.cacheSourceId
    // An assignment whose target cannot be resolved is dropped, so its channel is read through
    // automatic ownership instead.
    val manualAssignmentPlans = manualAssignments.mapNotNull { (liveChannelId, assignment) ->
        val target = resolveMultiEpgAssignmentTarget(assignment.epgSourceId, localPlan, globalPlan)
        target?.let { liveChannelId to (it to assignment.epgChannelId) }
    }.toMap()
    // Channels without a manual assignment are read from their owning partition
    val channelReadRequests = channelIds
        .asSequence()
        .filter(String::isNotBlank)
        .distinct()
        .filterNot(manualAssignmentPlans::containsKey)
        .mapNotNull { channelId ->
            val cacheSourceId = ownership[channelId]?.cacheSourceId
                ?: legacyCacheSourceId
                ?: return@mapNotNull null
            // Shared partitions store channels under encoded keys that include the playlist id, so
            // the request must use the same encoding.
            cacheSourceId to if (
                EpgCachePartitionKey.sharedEpgSourceIdOrNull(cacheSourceId) != null
            ) {
                SharedEpgLiveChannelKey(
                    playlistSourceId = playlistSourceId,
                    liveChannelId = channelId,
                ).encode()
            } else {
                channelId
            }
        }
        .groupBy(keySelector = { it.first }, valueTransform = { it.second })
    // Manual groups cover every resolvable assignment, including channels that are not in
    // channelIds.
    val assignmentReadRequests = manualAssignmentPlans
        .map { (liveChannelId, plan) ->
            val (target, epgChannelId) = plan
            val channelId = if (target.isSharedCustomPartition) {
                SharedEpgLiveChannelKey(
                    playlistSourceId = playlistSourceId,
                    liveChannelId = liveChannelId,
                ).encode()
            } else {
                liveChannelId
            }
            // Gives, per partition, a map from the stored live channel key to the assigned EPG
            // channel id.
            target.cacheSourceId to (channelId to epgChannelId)
        }
        .groupBy(keySelector = { it.first }, valueTransform = { it.second })
        .mapValues { (_, requests) -> requests.toMap() }
    return MultiEpgProgramReadPlan(
        automaticChannelGroups = channelReadRequests,
        manualChannelGroups = assignmentReadRequests,
    )
}

/**
 * Example: (2, 0) is true; (0, 0) is false, since no successful feed means missing mappings are
 * expected.
 */
fun multiEpgRefreshCompletedWithoutMappings(
    successCount: Int,
    mappingCount: Int,
): Boolean = successCount > 0 && mappingCount == 0

/**
 * Order-sensitive, so reordering the plan or changing a priority gives a new signature and forces
 * an ownership reload.
 */
internal fun ownershipSignature(targets: List<MultiEpgRefreshTarget>): String =
    targets.joinToString("|") { target -> targetOwnershipLabel(target) }

internal fun targetOwnershipLabel(target: MultiEpgRefreshTarget): String =
    "${target.epgSource.id}:${target.cacheSourceId}:${target.epgSource.priority}"

fun resolveMultiEpgAssignmentTarget(
    assignmentSourceId: String,
    localPlan: List<MultiEpgRefreshTarget>,
    globalPlan: List<MultiEpgRefreshTarget>,
): MultiEpgRefreshTarget? {
    // A blank source id refers to the playlist's legacy partition, or null if the playlist has
    // none.
    if (assignmentSourceId.isBlank()) return localPlan.firstOrNull { it.isLegacyCachePartition }
    // Lookup order: a global target by partition id, then a local target by EPG source id, then
    // the source id decoded from a shared or partition key, local first; null if none matches.
    return globalPlan.firstOrNull { it.cacheSourceId == assignmentSourceId }
        ?: localPlan.firstOrNull { it.epgSource.id == assignmentSourceId }
        ?: run {
            val sharedId = EpgCachePartitionKey.sharedEpgSourceIdOrNull(assignmentSourceId)
                ?: EpgCachePartitionKey.decodeOrNull(assignmentSourceId)?.epgSourceId
                ?: return null
            localPlan.firstOrNull { it.epgSource.id == sharedId }
                ?: globalPlan.firstOrNull { it.epgSource.id == sharedId }
        }
}
