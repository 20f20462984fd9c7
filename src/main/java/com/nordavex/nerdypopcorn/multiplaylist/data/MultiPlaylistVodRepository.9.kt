package com.nordavex.nerdypopcorn.multiplaylist.data

import com.nordavex.nerdypopcorn.data.VodRepository
import com.nordavex.nerdypopcorn.domain.MovieSummary
import com.nordavex.nerdypopcorn.domain.SeriesSummary
import com.nordavex.nerdypopcorn.domain.VodCatalogPage
import com.nordavex.nerdypopcorn.domain.VodCatalogSort
import com.nordavex.nerdypopcorn.domain.VodCategory
import com.nordavex.nerdypopcorn.domain.VodContentType
import com.nordavex.nerdypopcorn.domain.VodPlaybackMetadata
import com.nordavex.nerdypopcorn.xtream.PlaylistContentType
import com.nordavex.nerdypopcorn.xtream.XtreamRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class MultiPlaylistVodRepository(
    private val delegate: VodRepository,
    private val xtreamRepository: XtreamRepository,
) : VodRepository, MultiPlaylistVodCatalogState {
    /**
     * SupervisorJob keeps one failed cleanup launch from cancelling the scope for later ones.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val pageMutex = Mutex()
    private val mutableMovieCategories = MutableStateFlow<List<VodCategory>>(emptyList())
    private val moviePageSessions =
        LinkedHashMap<AggregatePageSessionKey, AggregatePageSession<MovieSummary>>()
    private val seriesPageSessions =
        LinkedHashMap<AggregatePageSessionKey, AggregatePageSession<SeriesSummary>>()

    override fun releaseSortedCategoryPageCache(
        contentType: VodContentType,
        categoryId: String,
    ) {
        delegate.releaseSortedCategoryPageCache(contentType, categoryId)
        // With multi-playlist off, only the delegate keeps page caches, so there are no aggregate
        // sessions to drop.
        if (!xtreamRepository.multiPlaylistEnabled.value) return
        // Session removal runs later on the IO scope, so callers can return before the aggregate
        // sessions for this category are gone. The delegate's cache is released right away.
        scope.launch {
            // Session maps are plain LinkedHashMaps, so every read or write of them must hold
            // pageMutex.
            pageMutex.withLock {
                when (contentType) {
                    VodContentType.Movie -> moviePageSessions.keys.removeAll { it.categoryId == categoryId }
                    VodContentType.Series -> seriesPageSessions.keys.removeAll { it.categoryId == categoryId }
                }
            }
        }
    }

    override suspend fun savedCategoriesForSource(sourceId: String, type: VodContentType): List<VodCategory> =
        delegate.savedCategoriesForSource(sourceId, type)

    override suspend fun scheduleCatalogMetadataEnrichment(sourceId: String): Unit =
        delegate.scheduleCatalogMetadataEnrichment(sourceId)

    override suspend fun scheduleCatalogSearchIndex(sourceId: String): Unit =
        delegate.scheduleCatalogSearchIndex(sourceId)

    override suspend fun searchMovies(
        query: String,
        page: Int,
        pageSize: Int,
        sort: VodCatalogSort,
    ): Result<VodCatalogPage> = withContext(Dispatchers.IO) {
        runCatching {
            if (!xtreamRepository.multiPlaylistEnabled.value) {
                // With multi-playlist off, a source that doesn't carry movies yields an empty
                // page, not an error.
                return@runCatching if (selectedSourceIncludes(PlaylistContentType.Movies)) {
                    delegate.searchMovies(query, page, pageSize, sort).getOrThrow()
                } else {
                    multiPlaylistSearchPage(emptyList(), emptyList(), VodContentType.Movie, page, pageSize)
                }
            }
            val sources = activeMultiPlaylistVodSourceContexts(xtreamRepository, PlaylistContentType.Movies)
            // Each source is asked for enough candidates to cover the requested page once all
            // sources are merged and ranked.
            val candidateLimit = multiPlaylistSearchCandidateLimit(page, pageSize)
            // coroutineScope makes a failure in any per-source search cancel the rest and surface
            // through runCatching as a failed Result.
            val sourcePages = coroutineScope {
                searchMoviesSourcePages(
                    sources = sources,
                    repository = this@MultiPlaylistVodRepository,
                    query = query,
                    candidateLimit = candidateLimit,
                    sort = sort,
                )
            }
            // An empty sourcePages means no active source gave results, so the search falls back
            // to the single selected source.
            if (sourcePages.isNotEmpty()) {
                combineMultiPlaylistMovieSearchPages(
                    sourcePages = sourcePages,
                    query = query,
                    page = page,
                    pageSize = pageSize,
                    categoryNamesById = mutableMovieCategories.value.associate { it.id to it.name },
                )
            } else if (selectedSourceIncludes(PlaylistContentType.Movies)) {
                // getOrThrow rethrows the delegate's failure inside runCatching, so it comes back
                // as this method's failure.
                val result = delegate.searchMovies(query, page, pageSize, sort).getOrThrow()
                // Tag the single-source results with the active source id, if there is one.
                val sourceId = xtreamRepository.source.value?.id?.takeIf { it.isNotBlank() }
                // A blank or missing source id leaves items untagged rather than tagging them with
                // an empty id.
                if (sourceId != null) {
                    result.copy(items = result.items.map { it.projectForVodSource(sourceId) })
                } else {
                    result
                }
            } else {
                multiPlaylistSearchPage(emptyList(), emptyList(), VodContentType.Movie, page, pageSize)
            }
        }
    }

    override suspend fun searchOnlineSubtitles(
        metadata: VodPlaybackMetadata,
        language: String,
        releaseName: String,
    ) = delegate.searchOnlineSubtitles(metadata, language, releaseName)

}
