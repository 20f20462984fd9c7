package com.nordavex.nerdypopcorn.multiplaylist.data

import com.nordavex.nerdypopcorn.data.VodHomeRows
import com.nordavex.nerdypopcorn.data.VodRepository
import com.nordavex.nerdypopcorn.domain.MovieSummary
import com.nordavex.nerdypopcorn.domain.SeriesSummary
import com.nordavex.nerdypopcorn.domain.VodCatalogFilter
import com.nordavex.nerdypopcorn.domain.VodCatalogItem
import com.nordavex.nerdypopcorn.domain.VodCatalogPage
import com.nordavex.nerdypopcorn.domain.VodCatalogSort
import com.nordavex.nerdypopcorn.domain.VodCategory
import com.nordavex.nerdypopcorn.domain.VodContentType
import com.nordavex.nerdypopcorn.multiplaylist.domain.QualifiedCategoryKey
import com.nordavex.nerdypopcorn.util.sortedForVodCatalog
import com.nordavex.nerdypopcorn.xtream.XtreamSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

class MultiPlaylistVodRepository(
    private val scope: CoroutineScope,
) : VodRepository, MultiPlaylistVodCatalogState {
    private val favoritesState = MultiPlaylistVodFavoritesState(scope)
    private val mutableMovieCategories = MutableStateFlow<List<VodCategory>>(emptyList())
    private val movieCategories = mutableMovieCategories.asStateFlow()
    private val mutableSeriesCategories = MutableStateFlow<List<VodCategory>>(emptyList())
    private val mutableMovieItemsByCategory = MutableStateFlow<Map<String, List<MovieSummary>>>(emptyMap())
    private val mutableSeriesItemsByCategory = MutableStateFlow<Map<String, List<SeriesSummary>>>(emptyMap())
    private val mutableMovieItemCountsByCategory = MutableStateFlow<Map<String, Int>>(emptyMap())
    private val mutableSeriesItemCountsByCategory = MutableStateFlow<Map<String, Int>>(emptyMap())
    private val mutableSourceSections = MutableStateFlow<List<MultiPlaylistVodSourceSection>>(emptyList())
    private val sourceSections = mutableSourceSections.asStateFlow()
    private val mutableHomeState = MutableStateFlow(MultiPlaylistVodHomeState())
    private val seriesPageSessions = linkedMapOf<AggregatePageSessionKey, AggregatePageSession<SeriesSummary>>()

    // An item is kept unless its qualified category is listed for its source.
    private fun isNotInExcludedCategory(
        excludedCategoryIdsBySource: Map<String, Set<String>>,
        item: VodCatalogItem,
    ): Boolean {
        // Category ids that do not decode as qualified keys, and items without a category, are
        // always kept.
        val key = item.categoryId?.let { categoryId -> QualifiedCategoryKey.decodeOrNull(categoryId) }
        if (key != null) {
            if (key.categoryId in excludedCategoryIdsBySource[key.sourceId].orEmpty()) {
                return false
            }
        }
        return true
    }

    private fun sourceContextKey(context: MultiPlaylistVodSourceContext): CharSequence =
        "${context.source.id}:${context.cacheKey}"

    private fun <T : VodCatalogItem> aggregatePageSession(
        sessions: MutableMap<AggregatePageSessionKey, AggregatePageSession<T>>,
        sessionKey: AggregatePageSessionKey,
        sources: List<MultiPlaylistVodSourceContext>,
    ): AggregatePageSession<T> {
        // A session reused for the same key keeps its source cursors, letting later pages continue
        // where the previous one stopped.
        sessions[sessionKey]?.let { return it }
        val session = AggregatePageSession<T>(sources)
        sessions[sessionKey] = session
        // Keep at most four sessions, dropping the oldest first.
        while (sessions.size > 4) {
            val iterator = sessions.iterator()
            // A LinkedHashMap iterates in insertion order and a reused session is not re-inserted,
            // so the first entry is the one created earliest, not the one used least recently.
            iterator.next()
            iterator.remove()
        }
        return session
    }

    private suspend fun aggregateSeriesPage(
        page: Int,
        pageSize: Int,
        sort: VodCatalogSort,
        filter: VodCatalogFilter,
    ): VodCatalogPage<SeriesSummary> {
        return aggregatePage(
            contentType = VodContentType.Series,
            categoryId = "__multi_playlist_all_series__",
            categoryName = "All TV Shows",
            upstreamCategoryId = "__nerdy_all_series__",
            page = page,
            pageSize = pageSize,
            sort = sort,
            filter = filter,
            sessions = seriesPageSessions,
            fetchSourcePage = MultiPlaylistVodRepositoryAggregateSeriesPageClosure2(pageSize, this, sort, filter),
        )
    }

    private fun buildCombinedCategories(
        contentType: VodContentType,
        categories: List<VodCategory>,
    ): List<VodCategory> = listOf(
        VodCategory(
            multiPlaylistVodAggregateCategoryId(contentType),
            if (contentType == VodContentType.Movie) "All Movies" else "All TV Shows",
            Int.MIN_VALUE,
            contentType,
        ),
        VodCategory(
            multiPlaylistVodFavoritesCategoryId(contentType),
            "Favourites",
            Int.MIN_VALUE + 1,
            contentType,
        ),
    ) + categories

    private fun buildCombinedCounts(
        contentType: VodContentType,
        counts: Map<String, Int>,
        favoriteCount: Int,
    ): Map<String, Int> = buildMap {
        // The aggregate and favourites entries are put after the copied counts, so they override
        // any same-named keys in counts.
        putAll(counts)
        // The aggregate count is the sum of all per-category counts, so an item listed under two
        // categories counts twice; with no categories it is 0.
        put(multiPlaylistVodAggregateCategoryId(contentType), counts.values.sum())
        put(multiPlaylistVodFavoritesCategoryId(contentType), favoriteCount)
    }

    private fun <T : VodCatalogItem> cacheHomeRows(
        cache: LinkedHashMap<HomeRowsCacheKey, VodHomeRows<T>>,
        key: HomeRowsCacheKey,
        rows: VodHomeRows<T>,
        capacity: Int,
    ) {
        cache[key] = rows
        // Evict the oldest entries until the cache fits its capacity.
        while (cache.size > capacity) {
            // With a key reassigned rather than removed, the entry keeps its original position, so
            // eviction follows first insertion.
            cache.remove(cache.entries.iterator().next().key)
        }
    }

    private fun favoriteMoviePage(
        page: Int,
        pageSize: Int,
        sort: VodCatalogSort,
        filter: VodCatalogFilter,
    ): VodCatalogPage<MovieSummary> = localFavoritePage(
        favoritesState.combinedFavoriteMovies.value,
        VodContentType.Movie,
        "__multi_playlist_favorite_movies__",
        "Favourites",
        page,
        pageSize,
        sort,
        filter,
    )

    private fun favoriteSeriesPage(
        page: Int,
        pageSize: Int,
        sort: VodCatalogSort,
        filter: VodCatalogFilter,
    ): VodCatalogPage<SeriesSummary> = localFavoritePage(
        favoritesState.combinedFavoriteSeries.value,
        VodContentType.Series,
        "__multi_playlist_favorite_series__",
        "Favourites",
        page,
        pageSize,
        sort,
        filter,
    )

    private fun homeRowsCacheCapacity(limit: Int): Int =
        (limit.coerceAtLeast(1) * 2).coerceAtLeast(2)

    private fun <T : VodCatalogItem> localFavoritePage(
        items: List<T>,
        contentType: VodContentType,
        categoryId: String,
        categoryName: String,
        page: Int,
        pageSize: Int,
        sort: VodCatalogSort,
        filter: VodCatalogFilter,
    ): VodCatalogPage<T> {
        // Page numbers are 1-based; zero or negative values fall back to the first page, and a
        // page size below 1 becomes 1.
        val normalizedPage = page.coerceAtLeast(1)
        val normalizedPageSize = pageSize.coerceAtLeast(1)
        val filteredItems = items
            .filter { item ->
                item.matchesMultiPlaylistVodFilter(filter)
            }
            .sortedForVodCatalog(sort)
        // Both bounds are clamped to the list size, so a page past the end returns an empty list
        // instead of throwing from subList.
        val start = ((normalizedPage - 1) * normalizedPageSize).coerceAtMost(filteredItems.size)
        val end = (start + normalizedPageSize).coerceAtMost(filteredItems.size)
        return VodCatalogPage(
            "multi-playlist",
            contentType,
            categoryId,
            categoryName,
            normalizedPage,
            normalizedPageSize,
            end < filteredItems.size,
            filteredItems.subList(start, end),
            filteredItems.size,
            "multi_playlist_favorites",
            false,
            true,
            true,
        )
    }

    private fun mergeSourceSections(
        currentSections: List<MultiPlaylistVodSourceSection>,
        sources: List<XtreamSource>,
        movieCatalogs: List<MultiPlaylistVodSourceCatalog<MovieSummary>>?,
        seriesCatalogs: List<MultiPlaylistVodSourceCatalog<SeriesSummary>>?,
    ): List<MultiPlaylistVodSourceSection> {
        val builtSectionsBySource = buildMultiPlaylistVodSourceSections(
            movieCatalogs ?: emptyList(),
            seriesCatalogs ?: emptyList(),
            sources,
        ).associateBy { it.sourceId }
        val currentSectionsBySource = currentSections.associateBy { it.sourceId }
        return sources.map { source ->
            val section = builtSectionsBySource.getValue(source.id)
            val currentSection = currentSectionsBySource[source.id]
            // Without fresh catalogs of a type, the categories already shown for the source are kept.
            val movieCategories = if (source.contentSelection.movies) {
                if (movieCatalogs != null) {
                    section.movieCategories
                } else {
                    currentSection?.movieCategories ?: emptyList()
                }
            } else {
                emptyList()
            }
            val seriesCategories = if (source.contentSelection.tvShows) {
                if (seriesCatalogs != null) {
                    section.seriesCategories
                } else {
                    currentSection?.seriesCategories ?: emptyList()
                }
            } else {
                emptyList()
            }
            section.copy(movieCategories = movieCategories, seriesCategories = seriesCategories)
        }
    }

    private suspend fun <T : VodCatalogItem> AggregatePageSession<T>.nextAggregateItem(
        sort: VodCatalogSort,
        fetchSourcePage: suspend (source: XtreamSource, page: Int) -> VodCatalogPage<T>,
    ): AggregatePageHead<T>? {
        // Sources with no remaining item yield null and are left out; the index keeps each head
        // tied to its source position for selectNextAggregatePageHead.
        val heads = sourceStates.mapIndexedNotNull { index, sourceState ->
            sourceState.ensureHead(sort, fetchSourcePage)?.let { item ->
                AggregatePageHead(
                    item,
                    index,
                    sourceState.currentHeadSortKey(sort, item),
                    sourceState,
                )
            }
        }
        // A null result means every source is exhausted, which ends the page early.
        return selectNextAggregatePageHead(heads, sort)
    }

    private fun publishHomeState(state: MultiPlaylistVodHomeState) {
        // The combined state is published before the per-field flows, so collectors of the split
        // flows can read a home state at least as new as theirs.
        mutableHomeState.value = state
        mutableMovieCategories.value = state.movies.categories
        mutableSeriesCategories.value = state.series.categories
        mutableMovieItemsByCategory.value = state.movies.itemsByCategory
        mutableSeriesItemsByCategory.value = state.series.itemsByCategory
        mutableMovieItemCountsByCategory.value = state.movies.itemCountsByCategory
        mutableSeriesItemCountsByCategory.value = state.series.itemCountsByCategory
        mutableSourceSections.value = state.sourceSections
    }

    private suspend fun <T : VodCatalogItem> readNextAggregatePage(
        session: AggregatePageSession<T>,
        sort: VodCatalogSort,
        limit: Int,
        fetchSourcePage: suspend (source: XtreamSource, page: Int) -> VodCatalogPage<T>,
        includeItem: (T) -> Boolean,
    ): List<T> = buildList(limit) {
        // Items rejected by includeItem still consume a head, so one page may pull many upstream
        // items; the loop ends early only when every source is exhausted.
        while (size < limit) {
            val next = session.nextAggregateItem(sort, fetchSourcePage) ?: break
            // The chosen head must be consumed before the next pick, otherwise the same item would
            // be selected again and the loop would never advance.
            next.state.consume(sort)
            if (includeItem(next.item)) {
                add(next.item)
            }
        }
    }
}
