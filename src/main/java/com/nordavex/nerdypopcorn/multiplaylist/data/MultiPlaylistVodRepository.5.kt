package com.nordavex.nerdypopcorn.multiplaylist.data

import com.nordavex.nerdypopcorn.data.IndexedVodCatalogCacheStore
import com.nordavex.nerdypopcorn.data.VodHomeRows
import com.nordavex.nerdypopcorn.data.VodRepository
import com.nordavex.nerdypopcorn.domain.ContinueWatchingItem
import com.nordavex.nerdypopcorn.domain.Episode
import com.nordavex.nerdypopcorn.domain.MovieDetail
import com.nordavex.nerdypopcorn.domain.MovieSummary
import com.nordavex.nerdypopcorn.domain.SeriesDetail
import com.nordavex.nerdypopcorn.domain.SeriesSummary
import com.nordavex.nerdypopcorn.domain.VodCatalogFilter
import com.nordavex.nerdypopcorn.domain.VodCatalogItem
import com.nordavex.nerdypopcorn.domain.VodCatalogPage
import com.nordavex.nerdypopcorn.domain.VodCatalogSort
import com.nordavex.nerdypopcorn.domain.VodCategory
import com.nordavex.nerdypopcorn.domain.VodContentType
import com.nordavex.nerdypopcorn.multiplaylist.domain.QualifiedCategoryKey
import com.nordavex.nerdypopcorn.xtream.PlaylistContentType
import com.nordavex.nerdypopcorn.xtream.XtreamRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

// Merges several Xtream playlists into one VOD catalog, forwarding single-source work to the delegate.
class MultiPlaylistVodRepository(
    private val delegate: VodRepository,
    private val xtreamRepository: XtreamRepository,
    private val indexedCacheStore: IndexedVodCatalogCacheStore,
) : VodRepository by delegate, MultiPlaylistVodCatalogState {
    private val mutableMovieCategories = MutableStateFlow<List<VodCategory>>(emptyList())
    override val movieCategories: StateFlow<List<VodCategory>> = mutableMovieCategories.asStateFlow()
    private val mutableSeriesCategories = MutableStateFlow<List<VodCategory>>(emptyList())
    override val seriesCategories: StateFlow<List<VodCategory>> = mutableSeriesCategories.asStateFlow()

    /**
     * Looks the playlist up among the sources active for this content type at call time, so a
     * playlist deactivated since the categories loaded is rejected here.
     */
    private suspend fun sourceContext(
        playlistId: String,
        type: PlaylistContentType,
    ): MultiPlaylistVodSourceContext =
        activeMultiPlaylistVodSourceContexts(xtreamRepository, type)
            .firstOrNull { it.source.id == playlistId }
            ?: error("That playlist is no longer active.")

    private suspend fun sourceMoviePage(
        categoryId: String,
        pageNumber: Int,
        pageSize: Int,
        sort: VodCatalogSort,
        filter: VodCatalogFilter,
    ): VodCatalogPage {
        // The category id is a qualified key naming both the source playlist and its own category;
        // an id that does not decode fails here instead of reading from an unknown source.
        val key = QualifiedCategoryKey.decodeOrNull(categoryId)
            ?: error("This movie category is no longer available.")
        // Throws when the playlist is no longer among the active movie sources, so pages are never
        // served for a removed playlist.
        val context = sourceContext(key.sourceId, PlaylistContentType.Movies)
        // The name comes from the merged category list already published; it is null when that
        // list has not loaded or no longer holds this id.
        val categoryName = mutableMovieCategories.value.firstOrNull { it.id == categoryId }?.name
        indexedCacheStore.readMovieCategoryPage(
            context.cacheKey,
            key.sourceId,
            key.categoryId,
            categoryName,
            pageNumber,
            pageSize,
            sort,
            filter,
        )?.let { return projectMoviePage(it, key.sourceId, categoryId, categoryName) }
        // A cache miss yields an empty page rather than an error, so a source that has not been
        // indexed yet shows nothing instead of failing.
        return emptyPage(key.sourceId, VodContentType.Movie, categoryId, categoryName, pageNumber, pageSize)
    }

    private suspend fun sourceSeriesPage(
        categoryId: String,
        pageNumber: Int,
        pageSize: Int,
        sort: VodCatalogSort,
        filter: VodCatalogFilter,
    ): VodCatalogPage {
        val key = QualifiedCategoryKey.decodeOrNull(categoryId)
            ?: error("This TV show category is no longer available.")
        // Series pages resolve against TV-show sources only, so a movie-only playlist id fails
        // here.
        val context = sourceContext(key.sourceId, PlaylistContentType.TvShows)
        val categoryName = mutableSeriesCategories.value.firstOrNull { it.id == categoryId }?.name
        indexedCacheStore.readSeriesCategoryPage(
            context.cacheKey,
            key.sourceId,
            key.categoryId,
            categoryName,
            pageNumber,
            pageSize,
            sort,
            filter,
        )?.let { return projectSeriesPage(it, key.sourceId, categoryId, categoryName) }
        // As with movies, a missing cached page becomes an empty page for the requested number and
        // size.
        return emptyPage(key.sourceId, VodContentType.Series, categoryId, categoryName, pageNumber, pageSize)
    }

    /**
     * Category ids and counts are rebuilt in combined form, while preview items pass through as
     * given; every state built here claims indexed sources.
     */
    private fun <T : VodCatalogItem> VodHomeRows<T>.toContentHomeState(
        type: VodContentType,
        maxPageSize: Int,
    ): MultiPlaylistVodContentHomeState<T> =
        MultiPlaylistVodContentHomeState(
            categories = buildCombinedCategories(type, categories),
            previewItemsByCategory = itemsByCategory,
            itemCountsByCategory = buildCombinedCounts(type, itemCountsByCategory, maxPageSize),
            hasIndexedSources = true,
        )

    /**
     * The delegate stores the match, then the merged view is refreshed so the enriched title shows
     * across all sources.
     */
    override suspend fun applySelectedMovieMetadataMatch(summary: MovieSummary, matchKey: String) =
        delegate.applySelectedMovieMetadataMatch(summary, matchKey).onSuccess {
            // Runs only when the delegate reports success, so a failed match leaves the merged
            // projection untouched.
            refreshProjectionAfterEnrichment(VodContentType.Movie)
        }

    override suspend fun applySelectedSeriesMetadataMatch(summary: SeriesSummary, matchKey: String) =
        delegate.applySelectedSeriesMetadataMatch(summary, matchKey).onSuccess {
            refreshProjectionAfterEnrichment(VodContentType.Series)
        }

    /**
     * Playback needs only one source, so it goes straight to the delegate.
     */
    override suspend fun createMoviePlaybackRequest(detail: MovieDetail) =
        delegate.createMoviePlaybackRequest(detail)

    override suspend fun createEpisodePlaybackRequest(detail: SeriesDetail, episode: Episode) =
        delegate.createEpisodePlaybackRequest(detail, episode)

    override suspend fun createPlaybackRequest(item: ContinueWatchingItem) =
        delegate.createPlaybackRequest(item)

    override suspend fun cancelPreloadForPlaylistRefresh(playlistId: String) =
        delegate.cancelPreloadForPlaylistRefresh(playlistId)

    private companion object
}
