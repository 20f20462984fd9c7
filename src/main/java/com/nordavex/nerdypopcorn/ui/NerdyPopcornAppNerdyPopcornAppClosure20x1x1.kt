package com.nordavex.nerdypopcorn.ui

import com.nordavex.nerdypopcorn.domain.VodPlaybackProgress

/**
 * Both progress maps are ignored. Only the fact that either map emitted is passed on, as Unit.
 */
internal class NerdyPopcornAppNerdyPopcornAppClosure20x1x1 :
    suspend (Map<Int, VodPlaybackProgress.Movie>, Map<Int, VodPlaybackProgress.Episode>) -> Unit {

    // The maps themselves are not used; only the emission matters.
    override suspend fun invoke(
        movieProgress: Map<Int, VodPlaybackProgress.Movie>,
        episodeProgress: Map<Int, VodPlaybackProgress.Episode>,
    ) {
    }
}
