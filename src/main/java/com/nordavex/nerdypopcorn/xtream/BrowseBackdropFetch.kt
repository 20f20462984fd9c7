/*
 * Fetches browse artwork text for one series or VOD item. It picks get_series_info or get_vod_info
 * with the matching id parameter, and readBrowseBackdrop parses the reply inside
 * requestPlayerApiParsed. A check built from the caller's job and a fixed deadline is handed to
 * that request, and every failure, including the check's own exceptions, is mapped through
 * toUserFacingXtreamException.
 */
package com.nordavex.nerdypopcorn.xtream

import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.Job
import java.net.SocketTimeoutException
import java.util.concurrent.CancellationException

/**
 * Aborts the artwork request once the calling job is no longer active or the deadline has passed.
 */
internal fun checkBackdropFocusAndDeadline(focus: Job?, deadlineNanos: Long) {
    if (focus != null && !focus.isActive) {
        throw CancellationException("Artwork focus changed")
    }
    if (System.nanoTime() >= deadlineNanos) {
        throw SocketTimeoutException("Artwork request deadline")
    }
}

internal suspend fun HttpXtreamClient.fetchBrowseBackdrop(
    credentials: XtreamCredentials,
    series: Boolean,
    id: Int
): Result<String?> {
    val focus = coroutineContext[Job]
    // Five seconds in nanoseconds, fixed once at call start, so the deadline bounds the whole
    // request rather than each step of it.
    val deadlineNanos = System.nanoTime() + 5L * 1_000_000_000L
    return runCatching {
        val action = if (series) {
            "get_series_info"
        } else {
            "get_vod_info"
        }
        val extra = if (series) {
            "series_id=$id"
        } else {
            "vod_id=$id"
        }
        requestPlayerApiParsed(credentials, action, extra, { checkBackdropFocusAndDeadline(focus, deadlineNanos) }) { r -> readBrowseBackdrop(r) }
    }.let { result ->
        val error = result.exceptionOrNull()
        if (error != null) Result.failure(toUserFacingXtreamException(error)) else result
    }
}
