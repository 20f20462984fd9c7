package com.nordavex.nerdypopcorn.data

import android.util.Log
import com.nordavex.nerdypopcorn.domain.Channel
import com.nordavex.nerdypopcorn.domain.LiveCategory
import com.nordavex.nerdypopcorn.multiplaylist.data.MultiPlaylistSourceCatalog
import com.nordavex.nerdypopcorn.xtream.XtreamEndpointBuilder
import com.nordavex.nerdypopcorn.xtream.XtreamRepository
import com.nordavex.nerdypopcorn.xtream.XtreamSource
import java.io.UnsupportedEncodingException
import java.net.URISyntaxException
import java.text.DateFormat
import java.text.Normalizer
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

data class LiveTvSourceRefreshResult(
    val categories: List<LiveCategory>,
    val channels: List<Channel>,
)

data class LiveTvRefreshResult(
    val snapshot: LiveTvCatalogSnapshot?,
    val failedSourceIds: Set<String> = emptySet(),
)

interface LiveTvRepository {
    val cachedCatalog: StateFlow<LiveTvCatalogSnapshot?>

    suspend fun loadCachedCatalog(activeSources: List<XtreamSource>, bypassMemory: Boolean = false): LiveTvCatalogSnapshot?

    suspend fun refreshCatalog(source: XtreamSource, isActiveSource: Boolean = true): LiveTvCatalogSnapshot

    suspend fun refreshCatalogs(sources: List<XtreamSource>): LiveTvRefreshResult

    suspend fun loadChannels(
        source: XtreamSource,
        category: LiveCategory,
        isActiveSource: Boolean = true,
    ): List<Channel>
}

class DefaultLiveTvRepository(
    private val xtreamRepository: XtreamRepository,
    private val cacheStore: LiveTvCacheStore,
    private val multiPlaylistEnabled: Boolean = false,
    private val staleRefreshThresholdMillis: Long = DefaultStaleRefreshThresholdMillis,
) : LiveTvRepository {
    private val cachedCatalogState = MutableStateFlow<LiveTvCatalogSnapshot?>(null)

    override val cachedCatalog: StateFlow<LiveTvCatalogSnapshot?>
        get() = cachedCatalogState

    override suspend fun loadCachedCatalog(
        activeSources: List<XtreamSource>,
        bypassMemory: Boolean,
    ): LiveTvCatalogSnapshot? {
        // A non-null in-memory catalog short-circuits the disk read unless bypassMemory is set; a
        // null value always falls through to the cache store.
        cachedCatalogState.takeIf { !bypassMemory }?.value?.let {
            return it
        }

        val activeSourcesById = activeSources.associateBy { it.id }
        val snapshots = activeSourcesById.keys
            .mapNotNull { sourceId ->
                cacheStore.loadCatalog(sourceId)?.let { snapshot ->
                    val source = activeSourcesById[sourceId]
                    // A cached entry whose id has no active source is returned unmerged; this
                    // branch is unreachable here because keys come from the same map.
                    if (source != null && multiPlaylistEnabled) {
                        multiPlaylistCatalogFor(source).mergeIntoCacheSnapshot(sourceId, snapshot)
                    } else {
                        snapshot
                    }
                }
            }
            .takeIf { it.isNotEmpty() }
            ?.let(::mergeCacheSnapshots)
        // Null when no active source has a stored catalog, and that null is published too,
        // clearing any earlier in-memory catalog.
        val merged = snapshots?.let { mergeCatalogSnapshotForDisplay(activeSources, it, activeSourcesById) }
        cachedCatalogState.value = merged
        return merged
    }

    override suspend fun refreshCatalog(source: XtreamSource, isActiveSource: Boolean): LiveTvCatalogSnapshot {
        return if (multiPlaylistEnabled) {
            // Read before the network load so the commit can compare against what was stored prior
            // to this refresh.
            val previousCache = cacheStore.loadCatalog(source.id)
            val current = xtreamRepository.loadLiveCatalog(source)
            multiPlaylistCatalogs.commitCatalog(source, current, isActiveSource, previousCache)
        } else {
            commitRefreshedCatalog(
                source = source,
                categories = xtreamRepository.loadCategories(source),
                channels = xtreamRepository.loadChannels(source, category = null),
                lastRefreshMessage = "Refresh complete. Cached new EPG for ${formatSourceLabel(source)}.",
                publishActive = isActiveSource,
            )
        }
    }

    override suspend fun refreshCatalogs(sources: List<XtreamSource>): LiveTvRefreshResult {
        if (sources.isEmpty()) return LiveTvRefreshResult(snapshot = null)

        val mergedCategories = mutableListOf<LiveCategory>()
        val mergedChannels = mutableListOf<Channel>()
        val failedSourceIds = mutableSetOf<String>()
        var activeRefreshSnapshot: LiveTvCatalogSnapshot? = null

        // Sources refresh one at a time; a failure is recorded in failedSourceIds and never stops
        // the remaining sources.
        sources.forEach { source ->
            runCatching {
                refreshCatalog(source, isActiveSource = source.isActive)
            }.onSuccess { snapshot ->
                if (source.isActive) {
                    // With several active sources, the last successful one wins.
                    activeRefreshSnapshot = snapshot
                }

                // In multi-playlist mode categories are not collected here, so the merged snapshot
                // carries only channels and the active snapshot is rebuilt from the per-source
                // catalogs instead.
                if (!multiPlaylistEnabled) mergedCategories += snapshot.categories
                mergedChannels += snapshot.channels
            }.onFailure { error ->
                failedSourceIds += source.id
                logWarning(
                    tag = "NerdyLiveTvRepository",
                    message = {
                        buildString {
                            append("live_refresh_failed source=")
                            append(source.id)
                            append(" reason=")
                            // Only the error message is logged, passed through logLabel; a null
                            // message logs as empty.
                            append(error.message.orEmpty().logLabel())
                        }
                    },
                )
            }
        }

        // distinctBy keeps the first occurrence, so when two sources share an id the earlier
        // source in the list wins.
        val mergedSnapshot = mergeLiveTvCatalogSnapshots(
            categories = mergedCategories.distinctBy { it.id },
            channels = mergedChannels.distinctBy { it.id },
            lastRefreshMessage = "Refresh complete. Cached EPG for ${sources.size} active playlist${if (sources.size == 1) "" else "s"}.",
        )
        cachedCatalogState.value = mergedSnapshot
        return LiveTvRefreshResult(
            snapshot = if (multiPlaylistEnabled) multiPlaylistCatalogs.activeSnapshot(mergedSnapshot, sources.filter { it.isActive }) else (activeRefreshSnapshot ?: mergedSnapshot),
            failedSourceIds = failedSourceIds,
        )
    }

    override suspend fun loadChannels(
        source: XtreamSource,
        category: LiveCategory,
        isActiveSource: Boolean,
    ): List<Channel> {
        // The inner return exits the function directly; isActiveSource is not consulted in either
        // branch.
        return if (multiPlaylistEnabled) return multiPlaylistCatalogs.loadChannels(source, category)
        else xtreamRepository.loadChannels(source, category)
    }

    private suspend fun commitRefreshedCatalog(
        source: XtreamSource,
        categories: List<LiveCategory>,
        channels: List<Channel>,
        lastRefreshMessage: String,
        publishActive: Boolean,
    ): LiveTvCatalogSnapshot {
        // Persisted data is merged with the fresh lists before saving, so the store holds the
        // combined snapshot rather than only the new fetch.
        val snapshot = mergeLiveTvCatalogSnapshot(cacheStore.loadCatalog(source.id), categories, channels, lastRefreshMessage)
        cacheStore.saveCatalog(source.id, snapshot)
        // Publishing follows the save, so when memory is empty the read inside publishing sees the
        // just-saved snapshot.
        publishRefreshedCatalog(source, categories, channels, lastRefreshMessage, publishActive)
        // A failed timestamp update is logged and swallowed; the catalog is already saved and
        // published, so the refresh still counts as successful.
        runCatching { xtreamRepository.markLiveCatalogRefreshed(source.id).getOrThrow() }
            .onFailure { error ->
                Log.w(
                    "NerdyLiveTvRepository",
                    "live_refresh_timestamp_update_failed source=${source.id} reason=${(error.message ?: "").take(180)}",
                )
            }

        return snapshot
    }

    private suspend fun publishRefreshedCatalog(
        source: XtreamSource,
        categories: List<LiveCategory>,
        channels: List<Channel>,
        lastRefreshMessage: String,
        publishActive: Boolean,
    ) {
        val cachedSnapshot = cachedCatalogState.value
        val mergedSnapshot = if (multiPlaylistEnabled) {
            // Fallback order: merge into the in-memory catalog, then into this source's stored
            // catalog, then the fresh lists alone.
            val nextSnapshot = cachedSnapshot?.mergePublishedSource(source, categories, channels, lastRefreshMessage)
                ?: mergeLiveTvCatalogSnapshot(cacheStore.loadCatalog(source.id), categories, channels, lastRefreshMessage)
                ?: mergeLiveTvCatalogSnapshot(categories, channels, lastRefreshMessage)
            mergeCatalogSnapshotForDisplay(synchronized(multiPlaylistSourcesLock) { multiPlaylistSourcesById }.values.filter { it.source.isActive }, nextSnapshot)
        } else if (publishActive || cachedSnapshot == null) {
            if (cachedSnapshot == null) {
                mergeLiveTvCatalogSnapshot(cacheStore.loadCatalog(source.id), categories, channels, lastRefreshMessage)
                    ?: mergeLiveTvCatalogSnapshot(categories, channels, lastRefreshMessage)
            } else {
                mergeLiveTvCatalogSnapshot(cachedSnapshot, categories, channels, lastRefreshMessage)
            }
        } else {
            cachedSnapshot
        }

        // A null result leaves the previous in-memory value in place instead of clearing it.
        if (mergedSnapshot != null) {
            cachedCatalogState.value = mergedSnapshot
        }

        if (multiPlaylistEnabled && mergedSnapshot != null) {
            val activeSources = synchronized(multiPlaylistSourcesLock) {
                val otherSources = multiPlaylistSourcesById.values.filter { it.source.id != source.id }
                // A source refreshed for the first time is not in the map yet, so a bare entry
                // stands in for it and it still takes part in the merge.
                val targetSource = multiPlaylistSourcesById[source.id] ?: MultiPlaylistSourceCatalog(source = source)
                otherSources + targetSource
            }.filter { it.source.isActive }
            // Overwrites the value set just above, so observers may see two emissions for one
            // refresh.
            cachedCatalogState.value = mergeCatalogSnapshotForDisplay(activeSources, mergedSnapshot)
        }
    }

    private fun LiveTvCatalogSnapshot.mergePublishedSource(
        source: XtreamSource,
        categories: List<LiveCategory>,
        channels: List<Channel>,
        lastRefreshMessage: String,
    ): LiveTvCatalogSnapshot? {
        // The lock guards only the read of the shared map; the merge below runs outside it.
        val oldCategoryIds = synchronized(multiPlaylistSourcesLock) {
            multiPlaylistSourcesById[source.id]?.categories?.map { it.id }?.toSet().orEmpty()
        }
        // Categories this source already had are dropped, along with channels filed under them, so
        // only newly appearing ones are merged in.
        val retainedCategories = categories.filterNot { it.id in oldCategoryIds }
        val retainedChannels = channels.filterNot { it.categoryId in oldCategoryIds }
        return mergeLiveTvCatalogSnapshot(this, retainedCategories, retainedChannels, lastRefreshMessage)
    }

    private suspend fun mergeCatalogSnapshotForDisplay(
        activeSources: List<XtreamSource>,
        persistedSnapshot: LiveTvCatalogSnapshot,
        storedSourcesBySourceId: Map<String, XtreamSource> = emptyMap(),
    ): LiveTvCatalogSnapshot {

        // Sources are folded in list order, so each later source replaces what earlier steps
        // contributed under its sourceId.
        return activeSources.fold(persistedSnapshot) { mergedSnapshot, source ->
            mergedSnapshot.mergeSourceCatalog(source, storedSourcesBySourceId[source.id]?.let { storedSource ->
                cacheStore.loadCatalog(storedSource.id)?.takeIf { storedSource.isActive }
            })

        }
    }

    private fun LiveTvCatalogSnapshot.mergeSourceCatalog(
        source: XtreamSource,
        cached: LiveTvCatalogSnapshot?,
    ): LiveTvCatalogSnapshot {
        return if (multiPlaylistEnabled) {
            val retainedCategories = categories.filter { it.sourceId != source.id }
            val retainedChannels = channels.filter { it.sourceId != source.id }

            // In multi-playlist mode a null cached catalog removes the source's entries from the
            // display rather than keeping stale ones.
            if (cached == null) {
                LiveTvCatalogSnapshot(
                    categories = retainedCategories,
                    channels = retainedChannels,
                    lastRefreshMessage = lastRefreshMessage,
                )
            } else {
                LiveTvCatalogSnapshot(
                    categories = (retainedCategories + cached.categories).distinctBy { it.id },
                    channels = (retainedChannels + cached.channels).distinctBy { it.id },
                    lastRefreshMessage = lastRefreshMessage,
                )
            }
        } else {
            if (cached == null) {
                // Without multi-playlist, a null cached catalog keeps the snapshot unchanged.
                this
            } else {
                // Entries are dropped if they belong to this source or share an id with the cached
                // catalog, so the cached versions replace them.
                val retainedCategories = categories.filterNot { category ->
                    category.sourceId == source.id || category.id in cached.categories.map { it.id }
                }
                val retainedChannels = channels.filterNot { channel ->
                    channel.sourceId == source.id || channel.id in cached.channels.map { it.id }
                }
                val pinnedSourceCategories = cached.categories
                    .filter { it.sourceId == source.id }
                    .orderedWithStoredLogicalOrder(source.normalizedCategoryOrder)
                // Every cached category is kept in its own order; at each one that belongs to this
                // source, the rest of the source's categories follow in stored logical order. For
                // example, cached A(x), B(s), C(s), D(x) with stored order C, B gives A, B, C, D;
                // distinctBy drops the later repeats.
                val groupedSourceCategories = buildList {
                    cached.categories.forEach { category ->
                        add(category)
                        if (category.id in pinnedSourceCategories.map { it.id }) {
                            pinnedSourceCategories.forEach { pinnedCategory ->
                                if (pinnedCategory.id != category.id) add(pinnedCategory)
                            }
                        }
                    }
                }.distinctBy { it.id }

                LiveTvCatalogSnapshot(
                    categories = (retainedCategories + groupedSourceCategories).distinctBy { it.id },
                    channels = (retainedChannels + cached.channels).distinctBy { it.id },
                    lastRefreshMessage = lastRefreshMessage,
                )
            }
        }
    }

    private fun LiveTvCatalogSnapshot.mergeIntoCacheSnapshot(
        sourceId: String,
        sourceSnapshot: LiveTvCatalogSnapshot,
    ): LiveTvCatalogSnapshot {
        // Replaces all of one source's categories and channels with those from its stored
        // snapshot, while other sources' entries stay first and win id clashes.
        val retainedCategories = categories.filterNot { it.sourceId == sourceId }
        val retainedChannels = channels.filterNot { it.sourceId == sourceId }
        return LiveTvCatalogSnapshot(
            categories = (retainedCategories + sourceSnapshot.categories).distinctBy { it.id },
            channels = (retainedChannels + sourceSnapshot.channels).distinctBy { it.id },
            lastRefreshMessage = lastRefreshMessage,
        )
    }

    private fun catchupComparableTitle(title: String): CatchupComparableTitle {
        // Drops release years, diacritics and punctuation so titles from different guides compare equal.
        val withoutYear = Regex("\\((19|20)\\d{2}\\)").replace(title, " ")
        // NFD splits accented letters into base letter plus combining mark, which this pass
        // removes, so "é" becomes "e".
        val withoutMarks = Regex("\\p{Mn}+").replace(Normalizer.normalize(withoutYear, Normalizer.Form.NFD), "")
        val lettersAndDigits = Regex("[^a-z0-9]+").replace(withoutMarks.lowercase(Locale.US).replace('&', ' '), " ")
        val normalized = Regex("\\s+").replace(lettersAndDigits.trim(), " ")
        val compact = normalized.replace(" ", "")
        // One-character tokens are ignored so stray letters do not make token containment too
        // easy.
        val tokens = normalized.split(' ').filter { it.length >= 2 }.toSet()
        return CatchupComparableTitle(normalized, compact, tokens)
    }

    private fun catchupCountryCode(epgChannelId: String): String? {
        // The country code is usually the last dot-separated part of the EPG channel id.
        return epgChannelId.split('.')
            .asReversed()
            .map { it.trim().lowercase(Locale.US) }
            .firstOrNull { CATCHUP_TIME_ZONE_BY_COUNTRY.containsKey(it) }
    }

    private fun catchupLogLabel(value: String): String {
        return Regex("\\s+").replace(value, " ").trim().take(96)
    }

    /**
     * Candidate zones in priority order: the country's archive zone, its regular zone, UTC, the
     * device default, then the server zone; duplicates by id keep the first position.
     */
    internal fun catchupPlaybackTimeZones(channel: Channel, serverTimeZone: String?): List<TimeZone> {
        return buildList {
            val countryCode = channel.epgChannelId?.let { catchupCountryCode(it) }
            countryCode?.let { CATCHUP_ARCHIVE_PRIMARY_TIME_ZONE_BY_COUNTRY[it] }
                ?.let { TimeZone.getTimeZone(it) }
                ?.let { add(it) }
            countryCode?.let { CATCHUP_TIME_ZONE_BY_COUNTRY[it] }
                ?.let { TimeZone.getTimeZone(it) }
                ?.let { add(it) }
            add(TimeZone.getTimeZone("UTC"))
            add(TimeZone.getDefault())
            serverTimeZone?.trim()
                ?.takeIf { !it.isBlank() && !it.equals("null", ignoreCase = true) }
                ?.let { add(TimeZone.getTimeZone(it)) }
        }.distinctBy { it.id }
    }

    internal fun catchupStartLabel(zone: TimeZone, startEpochMillis: Long): String {
        // A new formatter per call, since SimpleDateFormat is not thread-safe.
        val format: DateFormat = SimpleDateFormat("yyyy-MM-dd:HH-mm", Locale.US)
        format.timeZone = zone
        return "${zone.id}=${format.format(Date(startEpochMillis))}"
    }

    @Throws(UnsupportedEncodingException::class, URISyntaxException::class)
    internal fun catchupStreamUrlCandidates(
        serverUrl: String,
        username: String,
        password: String,
        durationMinutes: Int,
        extension: String?,
        startEpochMillis: Long,
        streamId: Int,
        timeZones: List<TimeZone>,
    ): List<String> {
        val primaryExtension = normalizedStreamExtension(extension) ?: "ts"
        // "ts" is always tried, after the stream's own extension when that differs.
        val extensions = buildList {
            add(primaryExtension)
            if (primaryExtension != "ts") add("ts")
        }.distinct()
        // Extension is the outer loop, so all zones are tried for the preferred extension before
        // any "ts" fallback.
        return buildList {
            for (candidateExtension in extensions) {
                for (zone in timeZones) {
                    add(
                        XtreamEndpointBuilder.timeshiftStreamUrl(
                            serverUrl,
                            username,
                            password,
                            streamId,
                            startEpochMillis,
                            durationMinutes,
                            candidateExtension,
                            zone,
                        ).toString(),
                    )
                }
            }
        }.distinct()
    }

    private fun catchupTitleScore(expected: CatchupComparableTitle, candidate: CatchupComparableTitle): Int {
        // Higher scores mean a stricter match between the guide title and the provider listing title.
        return when {
            // Checks run strictest first; two blank titles also score 1000.
            candidate.normalized == expected.normalized -> 1000
            candidate.compact == expected.compact && !expected.compact.isBlank() -> 950
            // Two titles made only of one-character tokens get no token match, since the expected
            // token set is empty.
            candidate.tokens.containsAll(expected.tokens) && expected.tokens.isNotEmpty() -> 850
            // Substring match either way; an empty expected title would match any non-blank
            // candidate here.
            !candidate.normalized.isBlank() &&
                (candidate.normalized.contains(expected.normalized) || expected.normalized.contains(candidate.normalized)) -> 700
            else -> 0
        }
    }

    internal fun isMultiPlaylistEnabled(): Boolean {
        // Requires both the constructor flag and the repository's current setting.
        return multiPlaylistEnabled && xtreamRepository.multiPlaylistEnabled.value
    }

}
