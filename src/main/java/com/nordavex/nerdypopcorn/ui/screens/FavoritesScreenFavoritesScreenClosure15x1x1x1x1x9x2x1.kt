/*
 * Wraps revealMoreLatestMovies as an (Int) -> Unit, holding the visible count and movie list
 * states.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.domain.MovieSummary

import androidx.compose.runtime.MutableState

// Reference to revealMoreLatestMovies bound to the screen's captured state.
internal class FavoritesScreenFavoritesScreenClosure15x1x1x1x1x9x2x1(
    @JvmField val visibleLatestMovieCountDelegate: MutableState<Int>,
    @JvmField val latestMoviesDelegate: MutableState<List<MovieSummary>>,
) : (Int) -> Unit {
    override fun invoke(p0: Int) {
        // Passes the two holders by reference, so the callee works on their current values, with
        // the Int last.
        revealMoreLatestMovies(
            visibleLatestMovieCountDelegate,
            latestMoviesDelegate,
            p0,
        )
    }
}
