/*
 * Wraps a movie, series or channel as a single target for a favorite action in search, so all
 * three share the same keys and labels. Each variant checks favorite status only against its own
 * key set and ignores the other two.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.domain.MovieSummary
import com.nordavex.nerdypopcorn.domain.SeriesSummary

internal sealed interface SearchFavoriteActionTarget {
    val focusKey: String
    val stableKey: String
    val mediaTypeLabel: String
    val mediaTypeLogLabel: String
    val title: String

    /**
     * Callers pass all three favorite sets, and the variant picks the one to search, so the caller
     * needs no type check.
     */
    fun isFavorite(
        favoriteMovieKeys: Set<String>,
        favoriteSeriesKeys: Set<String>,
        favoriteChannelIds: Set<String>
    ): Boolean

    data class Movie(
        val movie: MovieSummary
    ) : SearchFavoriteActionTarget {
        override val stableKey = movie.stableKey
        override val title = movie.title
        override val focusKey = getMovieSearchFocusKey(movie)
        /**
         * mediaTypeLabel is display text, while mediaTypeLogLabel is the lowercase form with
         * underscores, e.g. "tv_show" for series.
         */
        override val mediaTypeLabel = "Movie"
        override val mediaTypeLogLabel = "movie"

        override fun isFavorite(
            favoriteMovieKeys: Set<String>,
            favoriteSeriesKeys: Set<String>,
            favoriteChannelIds: Set<String>
        ): Boolean = stableKey in favoriteMovieKeys
    }

    data class Series(
        val series: SeriesSummary
    ) : SearchFavoriteActionTarget {
        override val stableKey = series.stableKey
        override val title = series.title
        override val focusKey = getSeriesSearchFocusKey(series)
        override val mediaTypeLabel = "TV Show"
        override val mediaTypeLogLabel = "tv_show"

        override fun isFavorite(
            favoriteMovieKeys: Set<String>,
            favoriteSeriesKeys: Set<String>,
            favoriteChannelIds: Set<String>
        ): Boolean = stableKey in favoriteSeriesKeys
    }

    /**
     * Unlike movies and series, a channel takes its focus key from the caller rather than deriving
     * it, and uses the channel id as its stable key.
     */
    data class Channel(
        val channel: com.nordavex.nerdypopcorn.domain.Channel,
        override val focusKey: String
    ) : SearchFavoriteActionTarget {
        override val stableKey = channel.id
        override val title = channel.name
        override val mediaTypeLabel = "Channel"
        override val mediaTypeLogLabel = "channel"

        override fun isFavorite(
            favoriteMovieKeys: Set<String>,
            favoriteSeriesKeys: Set<String>,
            favoriteChannelIds: Set<String>
        ): Boolean = stableKey in favoriteChannelIds
    }
}
