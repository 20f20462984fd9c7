/*
 * Binds one movie to the open callback, so calling it with no arguments runs onOpenMovie with that
 * movie.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.domain.MovieSummary

internal class FavoritesScreenHomeMoviesRowClosure1x1x1x2x2x1(
    private val onOpenMovie: (MovieSummary) -> Unit,
    private val movie: MovieSummary,
) : () -> Unit {
    override operator fun invoke() {
        onOpenMovie(movie)
    }
}
