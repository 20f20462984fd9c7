/*
 * Fetches a movie's browse description through get_vod_info keyed by movieStreamId, with
 * readBrowseDescription parsing the reply. The request is bounded by the caller's job and by a
 * five-second deadline taken once at call start. Any failure, including those thrown by the check,
 * is mapped through toUserFacingXtreamException.
 */
package com.nordavex.nerdypopcorn.xtream

import com.nordavex.nerdypopcorn.domain.MovieSummary
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.Job
import java.net.SocketTimeoutException
import java.util.concurrent.CancellationException

/**
 * Aborts the description request once the calling job is no longer active or the deadline has passed.
 */
internal fun checkDescriptionFocusAndDeadline(focus: Job?, deadlineNanos: Long) {
    if (focus != null && !focus.isActive) {
        throw CancellationException("Description focus changed")
    }
    if (System.nanoTime() >= deadlineNanos) {
        throw SocketTimeoutException("Description request deadline")
    }
}

internal suspend fun HttpXtreamClient.fetchMovieBrowseDescription(
    credentials: XtreamCredentials,
    movie: MovieSummary
): Result<String?> {
    // Null when the coroutine context has no Job; in that case only the deadline applies.
    val focus = coroutineContext[Job]
    val deadlineNanos = System.nanoTime() + 5L * 1_000_000_000L
    val check = { checkDescriptionFocusAndDeadline(focus, deadlineNanos) }
    return runCatching {
        requestPlayerApiParsed(
            credentials,
            "get_vod_info",
            "vod_id=${movie.movieStreamId}",
            check
        ) { r -> readBrowseDescription(r) }
    }.let { result ->
        val error = result.exceptionOrNull()
        if (error != null) Result.failure(toUserFacingXtreamException(error)) else result
    }
}
