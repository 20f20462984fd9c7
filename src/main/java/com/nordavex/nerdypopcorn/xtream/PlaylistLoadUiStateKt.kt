/*
 * Holds the text rules shared by the playlist state factories: resultMessage turns success counts
 * into a short message, and isRetryablePlaylistFailure sorts a failure reason into retryable or
 * fatal.
 */
@file:JvmName("PlaylistLoadUiStateKt")

package com.nordavex.nerdypopcorn.xtream

import com.nordavex.nerdypopcorn.data.PlaylistLoadCounts
import com.nordavex.nerdypopcorn.data.PlaylistLoadStage

internal fun resultMessage(counts: PlaylistLoadCounts): String {
    // A category counts as failed only if a warning names its stage and nothing of it loaded, so a
    // Movies warning with some movies loaded leaves this false.
    val moviesFailed = counts.warnings.any { it.stage == PlaylistLoadStage.Movies } && counts.movies == 0
    val tvFailed = counts.warnings.any { it.stage == PlaylistLoadStage.TvShows } && counts.tvShows == 0

    // Branches are tried in order. Example: movies and TV both failed with 50 live channels gives
    // the first live-only message.
    return when {
        !counts.hasWarnings -> "Your source is ready to browse."
        moviesFailed && tvFailed && counts.liveChannels > 0 ->
            "Live TV loaded. Movies and TV Shows are still finishing or may need retry."
        moviesFailed && counts.tvShows > 0 && counts.liveChannels > 0 ->
            "Movies could not finish loading. TV Shows and Live TV are available."
        tvFailed && counts.movies > 0 && counts.liveChannels > 0 ->
            "TV Shows could not finish loading. Movies and Live TV are available."
        counts.liveChannels > 0 ->
            "Live TV loaded. Movies and TV Shows may continue in the background."
        else -> "Your source loaded with warnings."
    }
}

internal fun isRetryablePlaylistFailure(reason: String): Boolean {
    // Case-insensitive substring match, so "Read timed out" and "HTTP 429" both count.
    val normalized = reason.lowercase()
    return "429" in normalized ||
        "rate limit" in normalized ||
        "rate-limiting" in normalized ||
        "too many requests" in normalized ||
        "timeout" in normalized ||
        "timed out" in normalized
}
