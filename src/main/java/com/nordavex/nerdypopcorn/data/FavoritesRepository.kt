/*
 * Defines a per-source favorites store for movies, series and sports genres, plus the JSON
 * encoding behind it. Encoders write every nullable field as JSON null, so keys are always
 * present. Decoders skip any entry without a positive id or a non-blank title and fall back to
 * defaults for bad fields. Decoding removes duplicates by stable key or genre value, keeping the
 * first one. Only the sanitize helpers apply the MAX_VOD_FAVORITES cap.
 */
package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.domain.MovieSummary
import com.nordavex.nerdypopcorn.domain.SeriesSummary
import com.nordavex.nerdypopcorn.domain.SportsGenreOption
import com.nordavex.nerdypopcorn.domain.VodMetadataStatus
import com.nordavex.nerdypopcorn.domain.sportsGenreOptionForValue
import kotlinx.coroutines.flow.StateFlow
import org.json.JSONArray
import org.json.JSONObject

/**
 * Every toggle, export, replace and merge call names its source explicitly. The three StateFlows
 * take no source argument, and setActiveSource accepts a null id.
 */
interface FavoritesRepository {
    val favoriteMovies: StateFlow<List<MovieSummary>>
    val favoriteSeries: StateFlow<List<SeriesSummary>>
    val favoriteSportsGenres: StateFlow<List<SportsGenreOption>>

    suspend fun setActiveSource(sourceId: String?)

    suspend fun clearForSource(sourceId: String)

    suspend fun toggleMovie(sourceId: String, movie: MovieSummary)

    suspend fun toggleSeries(sourceId: String, series: SeriesSummary)

    suspend fun toggleSportsGenre(sourceId: String, genre: SportsGenreOption)

    suspend fun exportMovieFavoritesForSource(sourceId: String): List<MovieSummary>

    suspend fun exportSeriesFavoritesForSource(sourceId: String): List<SeriesSummary>

    suspend fun exportSportsGenreFavoritesForSource(sourceId: String): List<SportsGenreOption>

    suspend fun replaceMovieFavoritesForSource(sourceId: String, movies: List<MovieSummary>)

    suspend fun replaceSeriesFavoritesForSource(sourceId: String, series: List<SeriesSummary>)

    suspend fun replaceSportsGenreFavoritesForSource(sourceId: String, genres: List<SportsGenreOption>)

    suspend fun mergeMovieFavoritesForSource(sourceId: String, movies: List<MovieSummary>)

    suspend fun mergeSeriesFavoritesForSource(sourceId: String, series: List<SeriesSummary>)
}

private const val PREFS_NAME = "nerdy_popcorn_content_favorites"
/**
 * The cap is applied after duplicates are removed. For example, 260 movies that contain 20
 * duplicates become 240 unique entries, and all of them are kept.
 */
private const val MAX_VOD_FAVORITES = 250

/**
 * The profile id is used verbatim after a fixed prefix, so profile "p1" gives "series_p1". The
 * distinct prefixes keep the three lists apart within the same store.
 */
internal fun seriesFavoritesKey(profileId: String): String = "series_$profileId"

internal fun sportsGenreFavoritesKey(profileId: String): String = "sports_genres_$profileId"

internal fun movieFavoritesKey(profileId: String): String = "movies_$profileId"

/**
 * The isNull check catches both missing keys and stored JSON nulls before optString is called.
 * Blank strings such as "" or "  " are also treated as absent.
 */
private fun JSONObject.optNullableString(name: String): String? =
    if (isNull(name)) null else optString(name).ifBlank { null }

/**
 * Missing or null values give null. Any other value goes through optLong, which returns 0 when it
 * cannot convert the value.
 */
private fun JSONObject.optNullableLong(name: String): Long? =
    if (isNull(name) || !has(name)) null else optLong(name)

/**
 * valueOf throws for an unknown name, and runCatching maps that, along with a missing field, to
 * Pending.
 */
private fun JSONObject.optMetadataStatus(): VodMetadataStatus =
    runCatching { VodMetadataStatus.valueOf(optNullableString("metadataStatus") ?: "Pending") }
        .getOrDefault(VodMetadataStatus.Pending)

/**
 * Missing values are written as JSON null. metadataStatus is stored by enum name, which is the
 * form optMetadataStatus reads back.
 */
internal fun MovieSummary.toJson(): JSONObject = JSONObject()
    .put("movieStreamId", movieStreamId)
    .putNullable("title", title)
    .putNullable("categoryId", categoryId)
    .putNullable("posterUrl", posterUrl)
    .putNullable("containerExtension", containerExtension)
    .putNullable("rating", rating)
    .putNullable("description", description)
    .putNullable("cast", cast)
    .putNullable("director", director)
    .putNullable("genre", genre)
    .putNullable("releaseYear", releaseYear)
    .putNullable("duration", duration)
    .putNullable("backdropUrl", backdropUrl)
    .putNullable("trailerUrl", trailerUrl)
    .putNullable("addedAtEpochSeconds", addedAtEpochSeconds)
    .putNullable("updatedAtEpochSeconds", updatedAtEpochSeconds)
    .putNullable("metadataStatus", metadataStatus.name)
    .putNullable("categoryName", categoryName)
    .putNullable("streamUrl", streamUrl)

/**
 * In org.json, put with a null value removes the key, so JSONObject.NULL is substituted to keep
 * the key with an explicit null.
 */
private fun JSONObject.putNullable(name: String, value: Any?): JSONObject =
    put(name, value ?: JSONObject.NULL)

/**
 * distinctBy keeps the first entry for each stableKey in list order, and take then trims the
 * result to the cap.
 */
internal fun List<MovieSummary>.sanitizedMovieFavorites(): List<MovieSummary> =
    distinctBy { movie -> movie.stableKey }.take(MAX_VOD_FAVORITES)

internal fun List<SeriesSummary>.sanitizedSeriesFavorites(): List<SeriesSummary> =
    distinctBy { series -> series.stableKey }.take(MAX_VOD_FAVORITES)

/**
 * Elements that are not objects, or that fail toMovieSummary, are dropped. No size cap is applied
 * here.
 */
internal fun JSONArray.toMovieSummaries(): List<MovieSummary> =
    (0 until length()).mapNotNull { index -> optJSONObject(index)?.toMovieSummary() }.distinctBy { movie -> movie.stableKey }

private fun JSONObject.toMovieSummary(): MovieSummary? {
    // A missing, non-numeric or non-positive id, or a missing or blank title, rejects the whole
    // entry.
    val movieStreamId = optInt("movieStreamId", 0).takeIf { it > 0 } ?: return null
    val title = optNullableString("title") ?: return null
    return MovieSummary(
        movieStreamId = movieStreamId,
        title = title,
        categoryId = optNullableString("categoryId"),
        posterUrl = optNullableString("posterUrl"),
        containerExtension = optNullableString("containerExtension"),
        rating = optNullableString("rating"),
        description = optNullableString("description"),
        cast = optNullableString("cast"),
        director = optNullableString("director"),
        genre = optNullableString("genre"),
        releaseYear = optNullableString("releaseYear"),
        duration = optNullableString("duration"),
        backdropUrl = optNullableString("backdropUrl"),
        trailerUrl = optNullableString("trailerUrl"),
        addedAtEpochSeconds = optNullableLong("addedAtEpochSeconds"),
        updatedAtEpochSeconds = optNullableLong("updatedAtEpochSeconds"),
        metadataStatus = optMetadataStatus(),
        categoryName = optNullableString("categoryName"),
        streamUrl = optNullableString("streamUrl"),
    )
}

internal fun SeriesSummary.toJson(): JSONObject = JSONObject()
    .put("seriesId", seriesId)
    .putNullable("title", title)
    .putNullable("categoryId", categoryId)
    .putNullable("posterUrl", posterUrl)
    .putNullable("rating", rating)
    .putNullable("description", description)
    .putNullable("cast", cast)
    .putNullable("director", director)
    .putNullable("genre", genre)
    .putNullable("releaseYear", releaseYear)
    .putNullable("duration", duration)
    .putNullable("backdropUrl", backdropUrl)
    .putNullable("trailerUrl", trailerUrl)
    .putNullable("addedAtEpochSeconds", addedAtEpochSeconds)
    .putNullable("updatedAtEpochSeconds", updatedAtEpochSeconds)
    .putNullable("metadataStatus", metadataStatus.name)
    .putNullable("categoryName", categoryName)

/**
 * Uses the same skip and de-duplication rules as toMovieSummaries, keyed by the series stableKey.
 */
internal fun JSONArray.toSeriesSummaries(): List<SeriesSummary> =
    (0 until length()).mapNotNull { index -> optJSONObject(index)?.toSeriesSummary() }.distinctBy { series -> series.stableKey }

/**
 * The seriesId must be positive and the title non-blank, otherwise the entry is rejected.
 */
private fun JSONObject.toSeriesSummary(): SeriesSummary? {
    val seriesId = optInt("seriesId", 0).takeIf { it > 0 } ?: return null
    val title = optNullableString("title") ?: return null
    return SeriesSummary(
        seriesId = seriesId,
        title = title,
        categoryId = optNullableString("categoryId"),
        posterUrl = optNullableString("posterUrl"),
        rating = optNullableString("rating"),
        description = optNullableString("description"),
        cast = optNullableString("cast"),
        director = optNullableString("director"),
        genre = optNullableString("genre"),
        releaseYear = optNullableString("releaseYear"),
        duration = optNullableString("duration"),
        backdropUrl = optNullableString("backdropUrl"),
        trailerUrl = optNullableString("trailerUrl"),
        addedAtEpochSeconds = optNullableLong("addedAtEpochSeconds"),
        updatedAtEpochSeconds = optNullableLong("updatedAtEpochSeconds"),
        metadataStatus = optMetadataStatus(),
        categoryName = optNullableString("categoryName"),
    )
}

internal fun SportsGenreOption.toJson(): JSONObject = JSONObject()
    .put("label", label)
    .put("value", value)

/**
 * An element may be an object with a "value" field or a bare non-blank string. Both forms are
 * resolved through sportsGenreOptionForValue, and the first option for each value is kept.
 */
internal fun JSONArray.toSportsGenres(): List<SportsGenreOption> =
    (0 until length())
        .mapNotNull { index ->
            optJSONObject(index)?.toSportsGenre()
                ?: optString(index).takeIf { it.isNotBlank() }?.let(::sportsGenreOptionForValue)
        }
        .distinctBy { genre -> genre.value }

/**
 * The stored label is ignored on read. The option is rebuilt from "value" alone.
 */
private fun JSONObject.toSportsGenre(): SportsGenreOption? {
    val value = optNullableString("value") ?: return null
    return sportsGenreOptionForValue(value)
}
