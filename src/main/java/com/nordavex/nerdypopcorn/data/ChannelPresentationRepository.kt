/*
 * Holds one state flow of channel presentation data and resolves EPG logo URLs on demand in
 * batches. The init block launches three long-running coroutines on the given scope.
 * requestEpgLogo queues keys under epgLogoRequestLock and starts a single IO worker. That worker
 * waits briefly, takes up to 256 queued keys, resolves them through epgCacheStore and merges hits
 * and misses into bounded caches in the state. A load key and a generation counter, both changed
 * under the same lock, let the worker drop results that finish after the key has been replaced.
 */
package com.nordavex.nerdypopcorn.data

import android.content.ContentResolver
import android.content.Context
import android.util.Log
import com.nordavex.nerdypopcorn.domain.EpgRepository
import com.nordavex.nerdypopcorn.multiepg.SharedEpgLiveChannelKey
import com.nordavex.nerdypopcorn.multiepg.globalCustomEpgSources
import com.nordavex.nerdypopcorn.multiepg.multiEpgAssignmentSearchPlan
import com.nordavex.nerdypopcorn.multiepg.multiEpgRefreshPlan
import com.nordavex.nerdypopcorn.multiepg.resolveMultiEpgAssignmentTarget
import com.nordavex.nerdypopcorn.settings.LiveTvOrganizationSettings
import com.nordavex.nerdypopcorn.xtream.XtreamRepository
import com.nordavex.nerdypopcorn.xtream.XtreamSource
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * context is used only to reach the application content resolver; the other parameters go to the
 * coroutines launched in init or are kept as fields.
 */
class ChannelPresentationRepository(
    context: Context,
    settings: SettingsRepository,
    liveChannels: XtreamRepository,
    epgRepository: EpgRepository,
    private val epgCacheStore: EpgCacheStore,
    private val scope: CoroutineScope,
) {
    /**
     * Requests are checked against this key. While it is null, requestEpgLogo drops every request
     * and a running worker exits at its next round.
     */
    internal var activeEpgLogoLoadKey: EpgLogoLoadKey? = null
    /**
     * Incremented whenever a new load key is installed, as in
     * ChannelPresentationRepositoryClosure3x3. A batch is applied only if its generation still
     * matches this value.
     */
    internal var epgLogoLoadGeneration = 0L
    /**
     * The one running logo worker, if any; startEpgLogoWorkerLocked does nothing while this job is
     * active.
     */
    internal var epgLogoLoadJob: Job? = null
    /**
     * Each launched worker gets a fresh id, so a finishing worker clears epgLogoLoadJob only when
     * no newer worker has replaced it.
     */
    private var epgLogoWorkerId = 0L
    internal val contentResolver: ContentResolver = context.applicationContext.contentResolver
    internal val _state = MutableStateFlow(
        ChannelPresentationState(onEpgLogoRequested = ChannelPresentationRepository_stateClosure(this)),
    )
    val state: StateFlow<ChannelPresentationState> = _state
    /**
     * Guards the load key, generation, job, worker id and pending queue. Every shown read or write
     * of these happens while holding it.
     */
    internal val epgLogoRequestLock = Any()
    /**
     * Insertion order makes batches oldest first, and set semantics keep a waiting key from being
     * queued twice.
     */
    internal val pendingEpgLogoRequests = LinkedHashSet<SourceChannelLogoKey>()

    init {
        scope.launch(block = ChannelPresentationRepositoryClosure(settings, liveChannels, this))
        scope.launch(block = ChannelPresentationRepositoryClosure2(settings, this))
        scope.launch(
            block = ChannelPresentationRepositoryClosure3(
                epgRepository,
                liveChannels,
                settings,
                this,
            ),
        )
    }

    /**
     * Drops the request when no load key is set, when its source is not in the key's sourceIds, or
     * when the state already has a logo or recorded miss for it. Otherwise it queues the key and
     * makes sure a worker is running.
     */
    internal fun requestEpgLogo(key: SourceChannelLogoKey) {
        synchronized(epgLogoRequestLock) {
            val loadKey = activeEpgLogoLoadKey ?: return
            if (!loadKey.sourceIds.contains(key.sourceId)) return
            val current = _state.value
            if (key in current.epgLogos || key in current.epgLogoMisses) return
            // add returns false for a key that is already pending, and nothing more is done.
            if (!pendingEpgLogoRequests.add(key)) return
            startEpgLogoWorkerLocked()
        }
    }

    /**
     * Works in three passes. First it reads cached mappings and logo URLs once per source and
     * cache partition. Next it gathers the EPG channel ids named by manual assignments per feed.
     * Last, per source, it merges assignment logos with the feed snapshots. Requests with no
     * target or no logo are simply absent from the result.
     */
    private suspend fun resolveEpgLogoUrls(
        key: EpgLogoLoadKey,
        requests: Set<SourceChannelLogoKey>,
    ): Map<SourceChannelLogoKey, String> {
        // For example, keys (a,1), (a,2) and (b,3) become a to {1,2} and b to {3}.
        val requestedChannels = requests.groupBy(
            keySelector = { it.sourceId },
            valueTransform = { it.channelId },
        ).mapValues { it.value.toSet() }
        val assignmentPlan = multiEpgAssignmentSearchPlan(key.sources, true)
        val customEpgSources = key.sources.globalCustomEpgSources()
        // Only sources named in the load key get refresh plans; all sources still feed the
        // assignment search plan and the custom EPG source list above.
        val refreshTargetsBySource = key.sources.asSequence()
            .filter { source -> key.sourceIds.contains(source.id) }
            .associateBy(
                keySelector = { source -> source.id },
                valueTransform = { source -> source.multiEpgRefreshPlan(true, customEpgSources) },
            )
        // Keyed by (sourceId, cacheSourceId) of the original target, even when the legacy
        // partition was read, which is how the per-source pass finds each snapshot. distinctBy
        // keeps the first target per pair, and sources with no requested channels yield nothing.
        val feedSnapshotsByFeed = refreshTargetsBySource
            .flatMap { (sourceId, targets) -> targets.map { target -> sourceId to target } }
            .distinctBy { (sourceId, target) -> sourceId to target.cacheSourceId }
            .mapNotNull { (sourceId, target) ->
                val liveChannels = requestedChannels[sourceId].orEmpty()
                if (liveChannels.isEmpty()) return@mapNotNull null
                val isShared = target.isSharedCustomPartition
                // Shared custom partitions store channels under encoded keys that include the
                // playlist source id, so the requested ids are encoded before querying.
                val sharedChannels = if (isShared) {
                    liveChannels.mapTo(LinkedHashSet()) { liveChannel ->
                        SharedEpgLiveChannelKey(sourceId, liveChannel).encode()
                    }
                } else null
                var queryChannels = sharedChannels ?: liveChannels
                var effectiveTarget = target
                var channelMappings = epgCacheStore.sourceResolvedChannelMappings(
                    target.cacheSourceId,
                    queryChannels,
                )
                if (isShared) {
                    // Decodes mappings back to plain live channel ids, dropping entries that fail
                    // to decode or belong to another playlist source.
                    channelMappings = channelMappings.mapNotNull { mapping ->
                        val decoded = SharedEpgLiveChannelKey.decodeOrNull(mapping.liveChannelId)
                        if (decoded == null || decoded.playlistSourceId != sourceId) return@mapNotNull null
                        mapping.copy(liveChannelId = decoded.liveChannelId)
                    }
                    // Nothing resolved in the shared partition: read the legacy playlist partition instead.
                    if (channelMappings.isEmpty()) {
                        // The fallback swaps both the target and the query ids, so the logo lookup
                        // below reads the legacy partition with plain ids.
                        val legacyTarget = target.copy(
                            cacheSourceId = target.legacyPlaylistPartitionId(),
                        )
                        effectiveTarget = legacyTarget
                        queryChannels = liveChannels
                        channelMappings = epgCacheStore.sourceResolvedChannelMappings(
                            legacyTarget.cacheSourceId,
                            liveChannels,
                        )
                    }
                }
                // Logo URLs come from whichever partition produced the mappings, queried with the
                // matching form of ids.
                val channelLogoUrls = epgCacheStore.sourceChannelLogoUrls(
                    effectiveTarget.cacheSourceId,
                    queryChannels,
                )
                // Shared-partition logo keys are decoded like the mappings above, keeping only
                // this source's entries.
                val exposedLogoUrls = if (effectiveTarget.isSharedCustomPartition) {
                    channelLogoUrls.mapNotNull { (encoded, remoteUrl) ->
                        val decoded = SharedEpgLiveChannelKey.decodeOrNull(encoded)
                        if (decoded == null || decoded.playlistSourceId != sourceId) return@mapNotNull null
                        decoded.liveChannelId to remoteUrl
                    }.toMap()
                } else {
                    channelLogoUrls
                }
                (sourceId to target.cacheSourceId) to EpgLogoFeedSnapshot(
                    effectiveTarget,
                    channelMappings,
                    exposedLogoUrls,
                )
            }
            .toMap()
        // Collects, per resolved feed, every EPG channel id any requested assignment points at.
        // Each feed's logo lookup below is then one query covering all sources.
        val assignmentRequestsByFeed = mutableMapOf<String, MutableSet<String>>()
        key.sourceIds.forEach { sourceId ->
            val liveChannels = requestedChannels[sourceId].orEmpty()
            val targets = refreshTargetsBySource[sourceId].orEmpty()
            // Only assignments for a requested channel of this source count. An assignment whose
            // EPG source resolves to no target is skipped.
            key.manualAssignments.asSequence().filter { assignment ->
                assignment.sourceId == sourceId && assignment.liveChannelId in liveChannels
            }.forEach { assignment ->
                val target = resolveMultiEpgAssignmentTarget(
                    assignment.epgSourceId,
                    targets,
                    assignmentPlan,
                ) ?: return@forEach
                assignmentRequestsByFeed.getOrPut(target.cacheSourceId) { mutableSetOf() }
                    .add(assignment.epgChannelId)
            }
        }
        // Filled lazily, so each feed's EPG logo URLs are fetched at most once per batch.
        val logoUrlsByFeed = mutableMapOf<String, Map<String, String>>()

        val result = mutableMapOf<SourceChannelLogoKey, String>()
        // Repeats the same assignment filter and target resolution as the pass above, so each
        // lookup finds its id in the prepared request set.
        key.sourceIds.forEach { sourceId ->
            val sourceAssignmentLogos = mutableMapOf<String, String>()
            val liveChannels = requestedChannels[sourceId].orEmpty()
            if (liveChannels.isEmpty()) return@forEach
            val targets = refreshTargetsBySource[sourceId].orEmpty()
            // Snapshots keep the source's refresh-plan order, which resolveEpgLogoUrlsForSource
            // treats as feed priority.
            val targetSnapshots = targets.mapNotNull { target ->
                feedSnapshotsByFeed[sourceId to target.cacheSourceId]
            }
            key.manualAssignments.asSequence().filter { assignment ->
                assignment.sourceId == sourceId && assignment.liveChannelId in liveChannels
            }.forEach { assignment ->
                val target = resolveMultiEpgAssignmentTarget(
                    assignment.epgSourceId,
                    targets,
                    assignmentPlan,
                ) ?: return@forEach
                val feedLogoUrls = logoUrlsByFeed.getOrPut(target.cacheSourceId) {
                    epgCacheStore.sourceEpgChannelLogoUrls(
                        target.cacheSourceId,
                        assignmentRequestsByFeed[target.cacheSourceId].orEmpty(),
                    )
                }
                // An assignment whose EPG channel has no logo leaves its live channel to the feed
                // snapshots.
                val logoUrl = feedLogoUrls[assignment.epgChannelId] ?: return@forEach
                // If two assignments name the same live channel, the later one wins.
                sourceAssignmentLogos[assignment.liveChannelId] = logoUrl
            }
            // Keys carry their source id, so merging sources never overwrites another source's
            // entries.
            result += resolveEpgLogoUrlsForSource(
                sourceId,
                targetSnapshots,
                sourceAssignmentLogos,
            )
        }
        return result
    }

    /**
     * Must be called while holding epgLogoRequestLock. Each round of the worker waits 32 ms so
     * that closely spaced requests collect into one batch.
     */
    private fun startEpgLogoWorkerLocked() {
        if (epgLogoLoadJob?.isActive == true) return
        val workerId = ++epgLogoWorkerId
        epgLogoLoadJob = scope.launch(Dispatchers.IO) {
            try {
                while (true) {
                    delay(EPG_LOGO_REQUEST_DEBOUNCE_MILLIS)
                    val batch = synchronized(epgLogoRequestLock) {
                        // Returning ends the worker; the finally block then decides whether to
                        // restart.
                        val loadKey = activeEpgLogoLoadKey ?: return@launch
                        // Takes up to 256 keys in queue order. With 300 pending, for example, the
                        // first 256 go now and 44 wait for the next round.
                        val requests = pendingEpgLogoRequests
                            .take(MAX_EPG_LOGO_REQUEST_BATCH_SIZE)
                            .toSet()
                        pendingEpgLogoRequests.removeAll(requests)
                        // An empty queue ends the worker instead of polling; the next
                        // requestEpgLogo starts a new one.
                        if (requests.isEmpty()) return@launch
                        EpgLogoRequestBatch(loadKey, epgLogoLoadGeneration, requests)
                    }
                    // Resolution runs outside the lock so new requests can queue meanwhile.
                    // Cancellation is rethrown to stop the worker. Any other failure is logged and
                    // yields an empty map, so the whole batch is recorded as misses.
                    val resolved = try {
                        resolveEpgLogoUrls(batch.loadKey, batch.requests)
                    } catch (exception: CancellationException) {
                        throw exception
                    } catch (exception: Exception) {
                        Log.w(
                            TAG,
                            "channel_logo_epg_batch_failed requests=${batch.requests.size} " +
                                "reason=${exception.message.orEmpty().take(160)}",
                        )
                        emptyMap()
                    }
                    // Both generation and key must still match; otherwise the batch was resolved
                    // for outdated sources and is dropped unapplied.
                    val isCurrent = synchronized(epgLogoRequestLock) {
                        batch.generation == epgLogoLoadGeneration &&
                            batch.loadKey == activeEpgLogoLoadKey
                    }
                    if (isCurrent) {
                        // Unresolved keys become misses, so requestEpgLogo will not queue them
                        // again until they are evicted or the caches are cleared.
                        val missed = batch.requests - resolved.keys
                        _state.update { current ->
                            current.copy(
                                epgLogos = boundedEpgLogoCache(current.epgLogos, resolved),
                                epgLogoMisses = boundedEpgLogoMissCache(current.epgLogoMisses, missed),
                            )
                        }
                        Log.d(
                            TAG,
                            "channel_logo_epg_batch_ready requests=${batch.requests.size} " +
                                "logos=${resolved.size}",
                        )
                    }
                }
            } finally {
                // Runs on normal exit, failure and cancellation. The id check stops an old worker
                // from clearing a newer one's job, and requests queued after this worker decided
                // to exit trigger a restart.
                synchronized(epgLogoRequestLock) {
                    if (epgLogoWorkerId == workerId) epgLogoLoadJob = null
                    if (pendingEpgLogoRequests.isNotEmpty() && activeEpgLogoLoadKey != null) {
                        startEpgLogoWorkerLocked()
                    }
                }
            }
        }
    }

    /**
     * The snapshot a batch is resolved against. As a data class, equality compares all four
     * fields, which the worker's staleness check relies on.
     */
    internal data class EpgLogoLoadKey(
        val sources: List<XtreamSource>,
        val sourceIds: Set<String>,
        val refreshToken: Pair<*, *>,
        val manualAssignments: List<ManualEpgLogoAssignment>,
    )

    /**
     * Pairs the requests with the key and generation they were taken under, for the check after
     * resolving.
     */
    internal data class EpgLogoRequestBatch(
        val loadKey: EpgLogoLoadKey,
        val generation: Long,
        val requests: Set<SourceChannelLogoKey>,
    )

    /**
     * Compared by value after each settings emission, so the logo folder is rescanned only when
     * one of these two fields changes.
     */
    data class LocalLogoSettingsKey(
        val folderUri: String,
        val inexactMatching: Boolean,
    )

    private companion object {
        const val EPG_LOGO_REQUEST_DEBOUNCE_MILLIS = 32L
        const val MAX_EPG_LOGO_REQUEST_BATCH_SIZE = 256
        const val TAG = "NerdyChannelPresentation"
    }
}

/**
 * A manual EPG assignment decides the logo of its live channel; every other channel takes the
 * first feed, in refresh-plan order, that has a logo for it.
 */
private fun resolveEpgLogoUrlsForSource(
    sourceId: String,
    snapshots: List<EpgLogoFeedSnapshot>,
    assignmentLogos: Map<String, String>,
): Map<SourceChannelLogoKey, String> {
    // Assignment logos go in first, and putIfAbsent never replaces them. If channel 7 has an
    // assignment logo and feeds A and B both map it, the assignment logo stays. Without an
    // assignment, A's logo wins over B's.
    val resolved = linkedMapOf<SourceChannelLogoKey, String>()
    assignmentLogos.forEach { (liveChannelId, logoUrl) ->
        resolved[SourceChannelLogoKey(sourceId, liveChannelId)] = logoUrl
    }
    snapshots.forEach { snapshot ->
        snapshot.mappedLogos.forEach { (liveChannelId, logoUrl) ->
            if (!logoUrl.isNullOrBlank()) {
                resolved.putIfAbsent(SourceChannelLogoKey(sourceId, liveChannelId), logoUrl)
            }
        }
    }
    return resolved
}

/**
 * One cap shared by the logo cache and the miss cache.
 */
private const val MAX_EPG_LOGO_CACHE_ENTRIES = 2_000

/**
 * Newly resolved logos are added last; the oldest entries are dropped beyond the cap.
 */
private fun boundedEpgLogoCache(
    current: Map<SourceChannelLogoKey, String>,
    resolved: Map<SourceChannelLogoKey, String>,
): Map<SourceChannelLogoKey, String> {
    // Removing before re-inserting moves an updated key to the end, because a plain put on a
    // LinkedHashMap keeps the original position.
    val merged = LinkedHashMap<SourceChannelLogoKey, String>(current)
    resolved.forEach { (key, logoUrl) ->
        merged.remove(key)
        merged[key] = logoUrl
    }
    // Drops from the front, the oldest entries. For example, 1,990 cached plus 30 new gives 2,020,
    // so the first 20 are removed.
    val overflow = merged.size - MAX_EPG_LOGO_CACHE_ENTRIES
    if (overflow > 0) merged.keys.take(overflow).forEach(merged::remove)
    return merged
}

private fun boundedEpgLogoMissCache(
    current: Set<SourceChannelLogoKey>,
    missed: Set<SourceChannelLogoKey>,
): Set<SourceChannelLogoKey> {
    // A miss that is already present keeps its old position, so a repeated miss does not make it
    // newer.
    val merged = LinkedHashSet<SourceChannelLogoKey>(current)
    merged.addAll(missed)
    val overflow = merged.size - MAX_EPG_LOGO_CACHE_ENTRIES
    // Drops the oldest overflow; for example, 2,000 misses plus 5 new drops the first 5.
    return if (overflow > 0) merged.drop(overflow).toCollection(LinkedHashSet()) else merged
}

/**
 * Every channel hint with a manual EPG channel, across all sources.
 */
internal fun manualEpgLogoAssignments(organization: LiveTvOrganizationSettings): List<ManualEpgLogoAssignment> =
    organization.sources.flatMap { sourceOrganization ->
        sourceOrganization.channelHints
            .filter { hint -> !hint.manualEpgChannelId.isNullOrBlank() }
            .map { hint ->
                ManualEpgLogoAssignment(
                    sourceId = sourceOrganization.sourceId,
                    liveChannelId = hint.id,
                    epgSourceId = hint.manualEpgSourceId.orEmpty(),
                    epgChannelId = checkNotNull(hint.manualEpgChannelId),
                )
            }
    }
