package com.nordavex.nerdypopcorn.multiplaylist.data

import android.os.SystemClock
import android.util.Log
import com.nordavex.nerdypopcorn.data.SettingsRepository
import com.nordavex.nerdypopcorn.data.VodRepository
import com.nordavex.nerdypopcorn.domain.VodCatalogFilter
import com.nordavex.nerdypopcorn.domain.VodCatalogItem
import com.nordavex.nerdypopcorn.domain.VodCatalogPage
import com.nordavex.nerdypopcorn.domain.VodCatalogSort
import com.nordavex.nerdypopcorn.domain.VodContentType
import com.nordavex.nerdypopcorn.settings.AppSettings
import com.nordavex.nerdypopcorn.xtream.XtreamRepository
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class MultiPlaylistVodRepository : VodRepository, MultiPlaylistVodCatalogState {
    private lateinit var xtreamRepository: XtreamRepository
    private lateinit var settingsRepository: SettingsRepository
    private lateinit var pageMutex: Mutex

    @Volatile
    var latestSettings: AppSettings? = null

    @Volatile
    override var browseRowsReleasedForPlayback: Boolean = false

    private suspend fun <T : VodCatalogItem> aggregatePage(
        type: VodContentType,
        categoryKey: String,
        search: String,
        cacheKey: String,
        page: Int,
        pageSize: Int,
        sort: VodCatalogSort,
        filter: VodCatalogFilter,
        sessions: MutableMap<AggregatePageSessionKey, AggregatePageSession<T>>,
        fetchSourcePage: suspend (MultiPlaylistVodSourceContext, String, Int, Int) -> List<T>,
    ): VodCatalogPage<T> = pageMutex.withLock {
        // Page and page size below 1 are raised to 1; for example page 0 with size -5 is served as
        // page 1 with size 1.
        val safePage = page.coerceAtLeast(1)
        val safePageSize = pageSize.coerceAtLeast(1)
        val startedAtMs = SystemClock.elapsedRealtime()
        // While browse rows are released for playback, cached sessions are not reused
        val sessionsForRequest = if (browseRowsReleasedForPlayback) {
            mutableMapOf()
        } else {
            sessions
        }
        val contexts = activeMultiPlaylistVodSourceContexts(
            xtreamRepository = xtreamRepository,
            contentType = type.toPlaylistContentType(),
        )
        val settingsStartedAtMs = SystemClock.elapsedRealtime()
        // Settings are read from the repository once and then kept in latestSettings, so later
        // pages skip the flow read and the settingsMs timing drops to almost zero.
        val settings = latestSettings ?: settingsRepository.getSettings().first()
            .also { latestSettings = it }
        val settingsMs = SystemClock.elapsedRealtime() - settingsStartedAtMs
        val hiddenIdsBySource =
            contexts.associate { context ->
                context.source.id to when (type) {
                    VodContentType.Movie -> settings.categoryVisibility.hiddenMovieIdsForSource(
                        context.source.id,
                    )

                    VodContentType.Series -> settings.categoryVisibility.hiddenSeriesIdsForSource(
                        context.source.id,
                    )
                }
            }
        // A source with no hidden set contributes an empty set, so none of its categories count as
        // hidden.
        val isHiddenInSource = { sourceId: String, categoryId: String ->
            categoryId in hiddenIdsBySource[sourceId].orEmpty()
        }
        // The key includes page size, sort, filter and the ordered list of active source ids, so a
        // change to any of them starts a separate session rather than reusing pages built under
        // other rules.
        val sessionKey = AggregatePageSessionKey(
            categoryKey = categoryKey,
            sort = sort,
            filter = filter,
            pageSize = safePageSize,
            sourceKey = contexts.joinToString(separator = "|") { context -> context.source.id },
        )
        val session = aggregatePageSession(sessionsForRequest, sessionKey, contexts)
        // A page already produced for this session is returned as is, without fetching from any
        // source.
        session.cachedPage(safePage)?.let { items ->
            val totals = session.sourceStates.map { state -> state.total }
            // The total is unknown as soon as one source has not reported its count
            val total = if (totals.any { it == null }) null else totals.sumOf { it ?: 0 }
            Log.d(
                "MultiPlaylistVod",
                "multi_playlist_vod_aggregate_page type=${type.name} page=$safePage sources=${contexts.size} items=${items.size} settingsMs=$settingsMs totalMs=${SystemClock.elapsedRealtime() - startedAtMs}",
            )
            return@withLock VodCatalogPage(
                sourceId = "multi-playlist",
                type = type,
                category = categoryKey,
                search = search,
                page = safePage,
                pageSize = safePageSize,
                hasMore = session.hasMoreItems(),
                items = items,
                totalCount = total,
                cacheKey = "multi_playlist_sqlite_${cacheKey.substringAfter("__nerdy_").substringBefore("__")}",
                false,
                true,
                true,
            )
        }
        // A request for a page the session cannot continue from, per shouldResetFor, discards the
        // session's state so pages are rebuilt from the first one.
        if (session.shouldResetFor(safePage)) {
            session.reset()
        }
        // Pages are produced in order up to the requested one, because each aggregate page depends
        // on how far every source was consumed by the previous pages.
        while (session.lastProducedPage < safePage) {
            val nextPage = session.lastProducedPage + 1
            val produced = readNextAggregatePage(
                session = session,
                sort = sort,
                pageSize = safePageSize,
                fetchSourcePage = fetchSourcePage,
                isHiddenInSource = isHiddenInSource,
            )
            session.cachePage(nextPage, produced)
            session.lastProducedPage = nextPage
            // Stops early when a page comes back empty and no source has more items, so a request
            // past the end returns an empty page instead of looping.
            if (produced.isEmpty() && !session.hasMoreItems()) break
        }
        val items = session.cachedPage(safePage).orEmpty()
        val totals = session.sourceStates.map { state -> state.total }
        // The total is unknown as soon as one source has not reported its count
        val total = if (totals.any { it == null }) null else totals.sumOf { it ?: 0 }
        Log.d(
            "MultiPlaylistVod",
            "multi_playlist_vod_aggregate_page type=${type.name} page=$safePage sources=${contexts.size} items=${items.size} settingsMs=$settingsMs totalMs=${SystemClock.elapsedRealtime() - startedAtMs}",
        )
        VodCatalogPage(
            sourceId = "multi-playlist",
            type = type,
            category = categoryKey,
            search = search,
            page = safePage,
            pageSize = safePageSize,
            hasMore = session.hasMoreItems(),
            items = items,
            totalCount = total,
            cacheKey = "multi_playlist_sqlite_${cacheKey.substringAfter("__nerdy_").substringBefore("__")}",
            false,
            true,
            true,
        )
    }

}
