/*
 * Fetches movie suggestions from the middleware and turns every non-success path into an empty
 * list, so callers read empty as "nothing from middleware".
 */
package com.nordavex.nerdypopcorn.data

import android.util.Log
import com.nordavex.nerdypopcorn.data.DefaultVodRepository.VodSourceContext
import com.nordavex.nerdypopcorn.domain.MovieDetail
import com.nordavex.nerdypopcorn.domain.MovieSummary

internal suspend fun DefaultVodRepository.middlewareMovieCandidates(
    context: VodSourceContext,
    movie: MovieDetail,
    safeLimit: Int,
): List<MovieSummary> {
    // With no client, or with lists disabled, no request is made at all.
    val client = vodMiddlewareClient ?: return emptyList()
    // For example, a safeLimit of 10 requests 30 items, while 20 requests 50 instead of 60.
    if (!client.areListsEnabled) return emptyList()
    // Ask for three times the limit, but never fewer than the limit nor more than 50.
    return client.movieMoreLike(
        context.source.id,
        context.credentials,
        movie.movieStreamId,
        (safeLimit * 3).coerceIn(safeLimit, 50),
    ).onFailure {
        // A failure is logged as a warning and then swallowed by getOrDefault.
        Log.w(
            "NerdyVodRepository",
            "VOD related middleware unavailable type=movie source=${context.source.id} item=${movie.movieStreamId}: ${it.safeVodLogMessage()}",
        )
    }.getOrDefault(emptyList())
}
