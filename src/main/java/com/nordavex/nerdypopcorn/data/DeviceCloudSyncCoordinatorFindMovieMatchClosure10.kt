package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.domain.MovieSummary

/**
 * Reads a movie's title for fuzzy title matching.
 */
internal object DeviceCloudSyncCoordinatorFindMovieMatchClosure10 : (MovieSummary) -> String {
    /**
     * The title is returned as stored, so any case folding or trimming happens in the matcher.
     */
    override fun invoke(movie: MovieSummary): String = movie.title
}
