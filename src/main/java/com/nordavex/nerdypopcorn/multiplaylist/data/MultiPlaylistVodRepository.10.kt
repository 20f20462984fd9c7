package com.nordavex.nerdypopcorn.multiplaylist.data

import com.nordavex.nerdypopcorn.data.VodRepository
import com.nordavex.nerdypopcorn.domain.SeriesSummary
import com.nordavex.nerdypopcorn.domain.VodCatalogItem
import com.nordavex.nerdypopcorn.domain.VodCatalogPage
import com.nordavex.nerdypopcorn.domain.VodCatalogSort
import com.nordavex.nerdypopcorn.domain.VodCategory
import com.nordavex.nerdypopcorn.domain.VodContentType
import com.nordavex.nerdypopcorn.util.VodCatalogSortKey
import com.nordavex.nerdypopcorn.xtream.PlaylistContentType
import com.nordavex.nerdypopcorn.xtream.XtreamRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.withContext

class MultiPlaylistVodRepository(
    private val delegate: VodRepository,
    private val xtreamRepository: XtreamRepository,
) : VodRepository, MultiPlaylistVodCatalogState {

    data class AggregatePageHead<T : VodCatalogItem>(
        val item: T,
        val sourceOrder: Int,
        val sortKey: VodCatalogSortKey,
        val state: AggregateSourceState<T>,
    )

    class AggregatePageSession<T : VodCatalogItem>(
        contexts: List<MultiPlaylistVodSourceContext>,
    ) {
        val sourceStates: List<AggregateSourceState<T>> = contexts.map { context ->
            AggregateSourceState(context)
        }
        /**
         * Access-ordered map (third argument true): reads through cachedPage move a page to the
         * end, which makes the eviction in cachePage LRU rather than FIFO.
         */
        private val renderedPages = LinkedHashMap<Int, List<T>>(3, 0.75F, true)
        var lastProducedPage: Int = 0

        fun cachePage(page: Int, items: List<T>) {
            renderedPages[page] = items
            // Keep at most three pages, dropping the least recently used one.
            while (renderedPages.size > 3) {
                // Because the map uses access order, its first entry is the least recently used
                // page, so removing the head evicts it.
                val iterator = renderedPages.entries.iterator()
                iterator.next()
                iterator.remove()
            }
        }

        fun cachedPage(page: Int): List<T>? = renderedPages[page]

        /**
         * A source still counts as open while it holds a buffered item, even after its own pages
         * are exhausted.
         */
        fun hasMoreItems(): Boolean = sourceStates.any { state ->
            state.hasBufferedItem() || state.hasMore
        }

        fun reset() {
            sourceStates.forEach { state -> state.reset() }
            renderedPages.clear()
            lastProducedPage = 0
        }

        /**
         * A page already produced but since evicted cannot be rebuilt from the per-source buffers,
         * which have moved past it, so the whole session must restart from page one.
         */
        fun shouldResetFor(page: Int): Boolean =
            page <= lastProducedPage && !renderedPages.containsKey(page)
    }

    private val mutableSeriesCategories = MutableStateFlow<List<VodCategory>>(emptyList())

    override suspend fun searchSeries(
        query: String,
        page: Int,
        pageSize: Int,
        sort: VodCatalogSort,
    ): Result<VodCatalogPage> = withContext(Dispatchers.Default) {
        runCatching {
            val repository = xtreamRepository
            if (!repository.multiPlaylistEnabled.value) {
                // With multi-playlist off, a selected source that does not carry TV shows yields
                // an empty page instead of querying the delegate.
                return@runCatching if (!selectedSourceIncludes(PlaylistContentType.TvShows)) {
                    multiPlaylistSearchPage(emptyList<SeriesSummary>(), emptyList(), VodContentType.Series, page, pageSize)
                } else {
                    delegate.searchSeries(query, page, pageSize, sort).getOrThrow()
                }
            }
            val sources = repository.activeMultiPlaylistVodSourceContexts(
                PlaylistContentType.TvShows,
            )
            val candidateLimit = multiPlaylistSearchCandidateLimit(page, pageSize)
            val sourcePages = coroutineScope {
                sources.map { source ->
                    async {
                        // A failing source is dropped rather than failing the search, so the other
                        // playlists still return results.
                        runCatching {
                            source.runSourceTask {
                                // Every source is asked for page 1 with a larger candidate limit,
                                // because the requested page only exists after the sources are
                                // merged and sorted together.
                                source.service.searchVodStreams(
                                    type = VodContentType.Series,
                                    query = query,
                                    page = 1,
                                    pageSize = candidateLimit,
                                    sort = sort.key,
                                    direction = sort.direction,
                                ).mapItems { stream -> stream.toSeriesSummary() }
                            }
                        }.getOrNull()
                    }
                }.mapNotNull { deferred -> deferred.await() }
            }
            // When no source answered, the search falls back to the single selected playlist
            // below.
            if (sourcePages.isNotEmpty()) {
                val categoryNamesById = mutableSeriesCategories.value.associate { category ->
                    category.id to category.name
                }
                return@runCatching combineMultiPlaylistSeriesSearchPages(
                    sourcePages,
                    query,
                    page,
                    pageSize,
                    categoryNamesById,
                )
            }
            if (!selectedSourceIncludes(PlaylistContentType.TvShows)) {
                return@runCatching multiPlaylistSearchPage(emptyList<SeriesSummary>(), emptyList(), VodContentType.Series, page, pageSize)
            }
            val localPage = delegate.searchSeries(query, page, pageSize, sort).getOrThrow()
            // A missing or blank source id leaves the local items unprojected.
            val sourceId = repository.source.value?.id?.takeIf { it.isNotBlank() }
                ?: return@runCatching localPage
            localPage.copy(
                items = localPage.items.map { item ->
                    item.projectForVodSource(sourceId)
                },
            )
        }
    }

}
