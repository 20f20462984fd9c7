/*
 * Pairs a list of VOD categories with a list of movie details in one value-compared data class.
 */
package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.domain.MovieDetail
import com.nordavex.nerdypopcorn.domain.VodCategory

data class ParsedM3uMoviePlaylist(
    val categories: List<VodCategory>,
    val movies: List<MovieDetail>,
)
