/*
 * Maps between the summary and detail forms of movies and series, and defines two reserved
 * category id strings with a check for them. Each summary-to-detail call copies every field it
 * passes, and each detail-to-summary call passes the same fields back, so a round trip keeps those
 * values. Series seasons exist only on the detail side and are dropped on the way back. The
 * helpers are pure and hold no state.
 */
package com.nordavex.nerdypopcorn.domain

/**
 * Fixed sentinel ids. The extension below matches them by exact, case-sensitive string equality.
 */
const val VOD_ALL_MOVIES_CATEGORY_ID = "__nerdy_all_movies__"
const val VOD_ALL_SERIES_CATEGORY_ID = "__nerdy_all_series__"

/**
 * True only for an exact match of either constant. A differently cased or padded string returns
 * false.
 */
fun String.isVodAggregateCategoryId(): Boolean {
    return this == VOD_ALL_MOVIES_CATEGORY_ID || this == VOD_ALL_SERIES_CATEGORY_ID
}

/**
 * Builds a detail from a summary alone by copying each field one to one. Any MovieDetail field not
 * listed here takes its declared default.
 */
fun MovieSummary.toDetailFallback(): MovieDetail {
    return MovieDetail(
        movieStreamId = movieStreamId,
        title = title,
        categoryId = categoryId,
        posterUrl = posterUrl,
        containerExtension = containerExtension,
        rating = rating,
        description = description,
        cast = cast,
        director = director,
        genre = genre,
        releaseYear = releaseYear,
        duration = duration,
        backdropUrl = backdropUrl,
        trailerUrl = trailerUrl,
        addedAtEpochSeconds = addedAtEpochSeconds,
        updatedAtEpochSeconds = updatedAtEpochSeconds,
        metadataStatus = metadataStatus,
        streamUrl = streamUrl,
        sourceId = sourceId,
    )
}

/**
 * Inverse of the movie toDetailFallback above. It passes the same nineteen fields back, so a
 * summary sent through toDetailFallback and then toSummary keeps every field it was given.
 */
fun MovieDetail.toSummary(): MovieSummary {
    return MovieSummary(
        movieStreamId = movieStreamId,
        title = title,
        categoryId = categoryId,
        posterUrl = posterUrl,
        containerExtension = containerExtension,
        rating = rating,
        description = description,
        cast = cast,
        director = director,
        genre = genre,
        releaseYear = releaseYear,
        duration = duration,
        backdropUrl = backdropUrl,
        trailerUrl = trailerUrl,
        addedAtEpochSeconds = addedAtEpochSeconds,
        updatedAtEpochSeconds = updatedAtEpochSeconds,
        metadataStatus = metadataStatus,
        streamUrl = streamUrl,
        sourceId = sourceId,
    )
}

/**
 * A summary carries no seasons, so the caller supplies them. The default empty list yields a
 * detail with no seasons.
 */
fun SeriesSummary.toDetailFallback(seasons: List<Season> = emptyList()): SeriesDetail {
    return SeriesDetail(
        seriesId = seriesId,
        title = title,
        categoryId = categoryId,
        posterUrl = posterUrl,
        rating = rating,
        description = description,
        cast = cast,
        director = director,
        genre = genre,
        releaseYear = releaseYear,
        duration = duration,
        backdropUrl = backdropUrl,
        trailerUrl = trailerUrl,
        addedAtEpochSeconds = addedAtEpochSeconds,
        updatedAtEpochSeconds = updatedAtEpochSeconds,
        metadataStatus = metadataStatus,
        sourceId = sourceId,
        seasons = seasons,
    )
}

/**
 * Seasons are dropped because SeriesSummary is built without them here. Every other field is
 * copied as is.
 */
fun SeriesDetail.toSummary(): SeriesSummary {
    return SeriesSummary(
        seriesId = seriesId,
        title = title,
        categoryId = categoryId,
        posterUrl = posterUrl,
        rating = rating,
        description = description,
        cast = cast,
        director = director,
        genre = genre,
        releaseYear = releaseYear,
        duration = duration,
        backdropUrl = backdropUrl,
        trailerUrl = trailerUrl,
        addedAtEpochSeconds = addedAtEpochSeconds,
        updatedAtEpochSeconds = updatedAtEpochSeconds,
        metadataStatus = metadataStatus,
        sourceId = sourceId,
    )
}
