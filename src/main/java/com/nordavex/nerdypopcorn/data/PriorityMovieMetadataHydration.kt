/*
 * Priority movie metadata hydration passes the context and movie list straight to
 * hydrateMovieMetadata, without filtering or reordering them.
 */
package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.data.DefaultVodRepository.VodSourceContext
import com.nordavex.nerdypopcorn.domain.MovieSummary

internal suspend fun DefaultVodRepository.hydratePriorityMovieMetadata(
    context: VodSourceContext,
    movies: List<MovieSummary>
) {
    hydrateMovieMetadata(context, movies)
}
