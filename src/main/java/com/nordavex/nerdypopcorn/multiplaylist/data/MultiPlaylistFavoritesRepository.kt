/*
 * Wraps a FavoritesRepository so that movie and series favorites from every active VOD playlist
 * are exposed as two combined lists. A coroutine started at construction watches the source list,
 * the active playlist ids, the multi-playlist flag and the delegate's favorites, and recomputes
 * both lists on each change. Every write that alters movie or series favorites also calls
 * refreshCombined itself afterwards. Items pass through withoutVodSourceProjection before reaching
 * the delegate and through projectForVodSource, with their owning id, when read back. Sports genre
 * calls and the plain favorites flows go straight to the delegate.
 */
package com.nordavex.nerdypopcorn.multiplaylist.data

import com.nordavex.nerdypopcorn.data.FavoritesRepository
import com.nordavex.nerdypopcorn.domain.MovieSummary
import com.nordavex.nerdypopcorn.domain.SeriesSummary
import com.nordavex.nerdypopcorn.domain.SportsGenreOption
import com.nordavex.nerdypopcorn.xtream.XtreamRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class MultiPlaylistFavoritesRepository(
    private val delegate: FavoritesRepository,
    private val xtreamRepository: XtreamRepository,
) : FavoritesRepository, MultiPlaylistVodFavoritesState {

    /**
     * SupervisorJob means a failure in one launched child does not cancel the scope itself.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    private val mutableCombinedFavoriteMovies = MutableStateFlow<List<MovieSummary>>(emptyList())
    private val mutableCombinedFavoriteSeries = MutableStateFlow<List<SeriesSummary>>(emptyList())

    /**
     * Serializes refreshes from the collector and from write methods, so one refresh's movie and
     * series writes are never interleaved with another's.
     */
    private val refreshMutex = Mutex()

    override val combinedFavoriteMovies: StateFlow<List<MovieSummary>> = mutableCombinedFavoriteMovies.asStateFlow()
    override val combinedFavoriteSeries: StateFlow<List<SeriesSummary>> = mutableCombinedFavoriteSeries.asStateFlow()

    // FavoritesRepository interface properties — delegate directly
    override val favoriteMovies get() = delegate.favoriteMovies
    override val favoriteSeries get() = delegate.favoriteSeries
    override val favoriteSportsGenres get() = delegate.favoriteSportsGenres

    init {
        // Recompute the combined favorites whenever the active sources or the stored favorites change
        scope.launch {
            // combine emits only after all three repository flows have produced a value, then
            // again whenever any of them changes.
            val activeSources = combine(
                xtreamRepository.sources,
                xtreamRepository.activePlaylistIds,
                xtreamRepository.multiPlaylistEnabled,
            ) { sources, activePlaylistIds, multiPlaylistEnabled ->
                activeVodSources(sources, activePlaylistIds, multiPlaylistEnabled)
            }
            // The favorites flows are mapped to Unit and merged purely as a change signal. Their
            // values are ignored, and the refresh reads favorites fresh. collectLatest cancels a
            // refresh still running when newer input arrives, and withLock releases the mutex on
            // cancellation.
            combine(
                activeSources,
                merge(
                    delegate.favoriteMovies.map { },
                    delegate.favoriteSeries.map { },
                ),
            ) { sources, _ -> sources }
                .collectLatest { sources ->
                    refreshCombined(
                        movieSourceIds = sources.movieSourceIds,
                        seriesSourceIds = sources.seriesSourceIds,
                    )
                }
        }
    }

    /**
     * Takes a synchronous snapshot of the current flow values. It serves as the default arguments
     * of refreshCombined when a write method calls it with none.
     */
    private fun currentActiveVodSources(): ActiveVodSources = activeVodSources(
        xtreamRepository.sources.value,
        xtreamRepository.activePlaylistIds.value,
        xtreamRepository.multiPlaylistEnabled.value,
    )

    /**
     * Defaults are evaluated on each call. The collector passes only the id lists, so the
     * multi-playlist flag is always read from the repository's current value.
     */
    suspend fun refreshCombined(
        movieSourceIds: List<String> = currentActiveVodSources().movieSourceIds,
        seriesSourceIds: List<String> = currentActiveVodSources().seriesSourceIds,
        multiPlaylistEnabled: Boolean = xtreamRepository.multiPlaylistEnabled.value,
    ) {
        refreshMutex.withLock {
            // In single-playlist mode the id lists are ignored. For example, an active source
            // selecting movies but not tvShows publishes the delegate's movie favorites and an
            // empty series list. A null source empties both.
            if (!multiPlaylistEnabled) {
                val source = xtreamRepository.source.value
                mutableCombinedFavoriteMovies.value =
                    if (source?.contentSelection?.movies == true) delegate.favoriteMovies.value
                    else emptyList()
                mutableCombinedFavoriteSeries.value =
                    if (source?.contentSelection?.tvShows == true) delegate.favoriteSeries.value
                    else emptyList()
                return
            }
            // Exports each source in list order and concatenates the results. For ids [a, b] with
            // 2 and 3 favorites, that gives 5 items, a's first. Equal items from different sources
            // are both kept.
            val movies = movieSourceIds.flatMap { id ->
                delegate.exportMovieFavoritesForSource(id).map { it.projectForVodSource(id) }
            }
            // Movies are published before series are exported, so observers can briefly see new
            // movies next to old series.
            mutableCombinedFavoriteMovies.value = movies
            val series = seriesSourceIds.flatMap { id ->
                delegate.exportSeriesFavoritesForSource(id).map { it.projectForVodSource(id) }
            }
            mutableCombinedFavoriteSeries.value = series
        }
    }

    // Write methods: write to owning sourceId, then refresh
    override suspend fun toggleMovie(sourceId: String, movie: MovieSummary) {
        // The refresh uses current defaults, so the change shows in the combined lists only if
        // this sourceId is among the active ones.
        delegate.toggleMovie(sourceId, movie.withoutVodSourceProjection())
        refreshCombined()
    }

    override suspend fun toggleSeries(sourceId: String, series: SeriesSummary) {
        delegate.toggleSeries(sourceId, series.withoutVodSourceProjection())
        refreshCombined()
    }

    /**
     * Sports genres are not part of the combined lists, so no refresh follows.
     */
    override suspend fun toggleSportsGenre(sourceId: String, genre: SportsGenreOption) {
        delegate.toggleSportsGenre(sourceId, genre)
    }

    /**
     * Returns the delegate's stored items without applying projectForVodSource.
     */
    override suspend fun exportMovieFavoritesForSource(sourceId: String): List<MovieSummary> =
        delegate.exportMovieFavoritesForSource(sourceId)

    override suspend fun exportSeriesFavoritesForSource(sourceId: String): List<SeriesSummary> =
        delegate.exportSeriesFavoritesForSource(sourceId)

    override suspend fun exportSportsGenreFavoritesForSource(sourceId: String): List<SportsGenreOption> =
        delegate.exportSportsGenreFavoritesForSource(sourceId)

    override suspend fun replaceMovieFavoritesForSource(
        sourceId: String,
        movies: List<MovieSummary>,
    ) {
        delegate.replaceMovieFavoritesForSource(
            sourceId,
            movies.map { it.withoutVodSourceProjection() },
        )
        refreshCombined()
    }

    override suspend fun replaceSeriesFavoritesForSource(
        sourceId: String,
        series: List<SeriesSummary>,
    ) {
        delegate.replaceSeriesFavoritesForSource(
            sourceId,
            series.map { it.withoutVodSourceProjection() },
        )
        refreshCombined()
    }

    /**
     * Like toggleSportsGenre, this triggers no refresh.
     */
    override suspend fun replaceSportsGenreFavoritesForSource(
        sourceId: String,
        genres: List<SportsGenreOption>,
    ) = delegate.replaceSportsGenreFavoritesForSource(sourceId, genres)

    override suspend fun mergeMovieFavoritesForSource(
        sourceId: String,
        movies: List<MovieSummary>,
    ) {
        delegate.mergeMovieFavoritesForSource(sourceId, movies.map { it.withoutVodSourceProjection() })
        refreshCombined()
    }

    override suspend fun mergeSeriesFavoritesForSource(
        sourceId: String,
        series: List<SeriesSummary>,
    ) {
        delegate.mergeSeriesFavoritesForSource(sourceId, series.map { it.withoutVodSourceProjection() })
        refreshCombined()
    }

    /**
     * Refreshing matters here because the single-playlist branch reads the delegate's current
     * favorites flows.
     */
    override suspend fun setActiveSource(sourceId: String?) {
        delegate.setActiveSource(sourceId)
        refreshCombined()
    }

    override suspend fun clearForSource(sourceId: String) {
        delegate.clearForSource(sourceId)
        refreshCombined()
    }
}
