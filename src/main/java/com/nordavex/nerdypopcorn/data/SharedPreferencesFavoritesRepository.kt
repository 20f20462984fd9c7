/*
 * Keeps favorite movies, series and sports genres for each source as JSON arrays in one private
 * SharedPreferences file, and mirrors the active source's three lists in StateFlows. Each source
 * has three keys built by movieFavoritesKey, seriesFavoritesKey and sportsGenreFavoritesKey. Every
 * mutation runs on Dispatchers.IO: it reads the stored list, computes the new one, writes it with
 * apply, and publishes it only when its sourceId matches activeSourceId. Until setActiveSource is
 * called with a non-null id, writes still reach storage but the flows stay empty.
 */
package com.nordavex.nerdypopcorn.data

import android.content.Context
import android.content.SharedPreferences
import com.nordavex.nerdypopcorn.domain.MovieSummary
import com.nordavex.nerdypopcorn.domain.SeriesSummary
import com.nordavex.nerdypopcorn.domain.SportsGenreOption
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.withContext
import org.json.JSONArray

class SharedPreferencesFavoritesRepository(
    context: Context,
) : FavoritesRepository {
    private val appContext = context.applicationContext
    /**
     * Opened on first use rather than at construction, with no lazy synchronization.
     */
    internal val prefs: SharedPreferences by lazy(LazyThreadSafetyMode.NONE) {
        appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    }

    /**
     * Decides which writes are pushed into the flows; null means no source is shown.
     */
    internal var activeSourceId: String? = null

    private val _favoriteMovies = MutableStateFlow<List<MovieSummary>>(emptyList())
    private val _favoriteSeries = MutableStateFlow<List<SeriesSummary>>(emptyList())
    internal val _favoriteSportsGenres = MutableStateFlow<List<SportsGenreOption>>(emptyList())

    override val favoriteMovies: StateFlow<List<MovieSummary>> = _favoriteMovies.asStateFlow()
    override val favoriteSeries: StateFlow<List<SeriesSummary>> = _favoriteSeries.asStateFlow()
    override val favoriteSportsGenres: StateFlow<List<SportsGenreOption>> = _favoriteSportsGenres.asStateFlow()

    /**
     * A null id empties the flows without touching storage; otherwise all three lists are read on
     * IO and published together.
     */
    override suspend fun setActiveSource(sourceId: String?) {
        activeSourceId = sourceId
        if (sourceId == null) {
            _favoriteMovies.value = emptyList()
            _favoriteSeries.value = emptyList()
            _favoriteSportsGenres.value = emptyList()
            return
        }
        withContext(Dispatchers.IO) {
            val movies = loadMovies(sourceId)
            val series = loadSeries(sourceId)
            val genres = loadSportsGenres(sourceId)
            _favoriteMovies.value = movies
            _favoriteSeries.value = series
            _favoriteSportsGenres.value = genres
        }
    }

    override suspend fun clearForSource(sourceId: String) = withContext(Dispatchers.IO) {
        prefs.edit()
            .remove(movieFavoritesKey(sourceId))
            .remove(seriesFavoritesKey(sourceId))
            .remove(sportsGenreFavoritesKey(sourceId))
            .apply()
        // Storage is cleared for any source, but the flows are emptied only when it is the one on
        // screen.
        if (activeSourceId == sourceId) {
            _favoriteMovies.value = emptyList()
            _favoriteSeries.value = emptyList()
            _favoriteSportsGenres.value = emptyList()
        }
    }

    override suspend fun toggleMovie(sourceId: String, movie: MovieSummary) = withContext(Dispatchers.IO) {
        val current = loadMovies(sourceId)
        // Toggle matches on stableKey: a present entry is removed; a new one goes to the front and
        // the list is cut to MAX_FAVORITES. With 250 stored, adding one keeps the new entry and
        // drops the last, oldest-added one.
        val updated = if (current.any { it.stableKey == movie.stableKey }) {
            current.filterNot { it.stableKey == movie.stableKey }
        } else {
            listOf(movie).plus(current.filterNot { it.stableKey == movie.stableKey })
                .take(MAX_FAVORITES)
        }
        writeMovies(sourceId, updated)
    }

    override suspend fun toggleSeries(sourceId: String, series: SeriesSummary) = withContext(Dispatchers.IO) {
        val current = loadSeries(sourceId)
        val updated = if (current.any { it.stableKey == series.stableKey }) {
            current.filterNot { it.stableKey == series.stableKey }
        } else {
            listOf(series).plus(current.filterNot { it.stableKey == series.stableKey })
                .take(MAX_FAVORITES)
        }
        writeSeries(sourceId, updated)
    }

    override suspend fun toggleSportsGenre(
        sourceId: String,
        option: SportsGenreOption,
    ) = withContext(Dispatchers.IO) {
        val current = loadSportsGenres(sourceId)
        // Genres match on value and a new one is appended at the end with no cap; distinctBy keeps
        // the first occurrence of each value.
        val updated = if (current.any { it.value == option.value }) {
            current.filterNot { it.value == option.value }
        } else {
            (current + option).distinctBy { it.value }
        }
        // Written here directly rather than through a write helper, so only this block updates the
        // genre flow for toggles.
        prefs.edit()
            .putString(sportsGenreFavoritesKey(sourceId), JSONArray(updated.map { it.toJson() }).toString())
            .apply()
        if (activeSourceId == sourceId) {
            _favoriteSportsGenres.value = updated
        }
    }

    /**
     * Exports read storage, not the flows, so they work for sources that are not active.
     */
    override suspend fun exportMovieFavoritesForSource(sourceId: String): List<MovieSummary> =
        withContext(Dispatchers.IO) {
            loadMovies(sourceId)
        }

    override suspend fun exportSeriesFavoritesForSource(sourceId: String): List<SeriesSummary> =
        withContext(Dispatchers.IO) {
            loadSeries(sourceId)
        }

    override suspend fun exportSportsGenreFavoritesForSource(sourceId: String): List<SportsGenreOption> =
        withContext(Dispatchers.IO) {
            loadSportsGenres(sourceId)
        }

    override suspend fun replaceMovieFavoritesForSource(sourceId: String, movies: List<MovieSummary>) =
        withContext(Dispatchers.IO) {
            // The list is sanitized here and again inside writeMovies.
            writeMovies(sourceId, movies.sanitizedMovieFavorites())
        }

    override suspend fun replaceSeriesFavoritesForSource(sourceId: String, series: List<SeriesSummary>) =
        withContext(Dispatchers.IO) {
            writeSeries(sourceId, series.sanitizedSeriesFavorites())
        }

    override suspend fun replaceSportsGenreFavoritesForSource(
        sourceId: String,
        options: List<SportsGenreOption>,
    ) {
        // Runs that block object on IO, built from the options, this repository and sourceId.
        withContext(
            Dispatchers.IO,
            SharedPreferencesFavoritesRepositoryReplaceSportsGenreFavoritesForSourceClosure2(options, this, sourceId),
        )
    }

    override suspend fun mergeMovieFavoritesForSource(sourceId: String, movies: List<MovieSummary>) =
        withContext(Dispatchers.IO) {
            // Stored entries come before the incoming ones in the list handed to
            // sanitizedMovieFavorites.
            val merged = (loadMovies(sourceId) + movies).sanitizedMovieFavorites()
            writeMovies(sourceId, merged)
        }

    override suspend fun mergeSeriesFavoritesForSource(sourceId: String, series: List<SeriesSummary>) =
        withContext(Dispatchers.IO) {
            // Same merge order as for movies: stored series first, then the incoming ones.
            val merged = (loadSeries(sourceId) + series).sanitizedSeriesFavorites()
            writeSeries(sourceId, merged)
        }

    private fun loadMovies(sourceId: String): List<MovieSummary> {
        // A missing key reads as no favorites.
        val raw = prefs.getString(movieFavoritesKey(sourceId), null) ?: return emptyList()
        // Malformed JSON or a failed conversion yields an empty list instead of throwing, so a
        // corrupt entry does not break the screen.
        return runCatching { JSONArray(raw).toMovieSummaries() }
            .getOrElse { emptyList() }
    }

    private fun loadSeries(sourceId: String): List<SeriesSummary> {
        val raw = prefs.getString(seriesFavoritesKey(sourceId), null) ?: return emptyList()
        return runCatching { JSONArray(raw).toSeriesSummaries() }
            .getOrElse { emptyList() }
    }

    private fun loadSportsGenres(sourceId: String): List<SportsGenreOption> {
        val raw = prefs.getString(sportsGenreFavoritesKey(sourceId), null) ?: return emptyList()
        return runCatching { JSONArray(raw).toSportsGenres() }
            .getOrElse { emptyList() }
    }

    /**
     * apply commits to disk in the background but updates the in-memory preferences at once, so a
     * following load sees the new list.
     */
    private fun writeMovies(sourceId: String, movies: List<MovieSummary>) {
        val safeMovies = movies.sanitizedMovieFavorites()
        prefs.edit()
            .putString(movieFavoritesKey(sourceId), JSONArray(safeMovies.map { it.toJson() }).toString())
            .apply()
        if (activeSourceId == sourceId) {
            // The flow gets the sanitized list, matching what was stored.
            _favoriteMovies.value = safeMovies
        }
    }

    private fun writeSeries(sourceId: String, series: List<SeriesSummary>) {
        val safeSeries = series.sanitizedSeriesFavorites()
        prefs.edit()
            .putString(seriesFavoritesKey(sourceId), JSONArray(safeSeries.map { it.toJson() }).toString())
            .apply()
        if (activeSourceId == sourceId) {
            _favoriteSeries.value = safeSeries
        }
    }

    private companion object {
        /**
         * Renaming this file name would leave earlier favorites unread.
         */
        const val PREFS_NAME = "nerdy_popcorn_content_favorites"
        /**
         * Enforced only when toggling movies or series in.
         */
        const val MAX_FAVORITES = 250
    }
}
