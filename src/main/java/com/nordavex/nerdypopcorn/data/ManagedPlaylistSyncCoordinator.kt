package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.xtream.PlaylistSourceType

/**
 * Blank or missing messages fall back to the fixed text; others are trimmed and cut to 220
 * characters so a long provider error cannot flood the UI.
 */
private fun managedUpdateMessage(error: Throwable): String =
    error.message?.trim()?.takeIf(String::isNotBlank)?.take(MAX_MANAGED_UPDATE_MESSAGE_LENGTH)
        ?: MANAGED_SYNC_FALLBACK

/**
 * Exhaustive when, so adding a source type fails compilation until it gets a sync name here.
 */
private fun managedPlaylistType(type: PlaylistSourceType): String = when (type) {
    PlaylistSourceType.XtreamCodes -> MANAGED_SYNC_XTREAM
    PlaylistSourceType.M3u -> MANAGED_SYNC_M3U
}

// Builds a manual-retry pull request pinned to the version and profile of an available update, if any.
fun managedSetupApprovalRequest(
    state: ManagedPlaylistUpdateUiState,
): ManagedSetupPullRequest {
    // Any other state yields a request with null version and profile, i.e. not pinned to an
    // update.
    val availableUpdate = state as? ManagedPlaylistUpdateUiState.Available
    return ManagedSetupPullRequest(
        "manual_retry",
        availableUpdate?.version,
        availableUpdate?.profileId,
    )
}

private const val MANAGED_SYNC_FALLBACK = "The playlist provider did not complete the update."

private const val MAX_MANAGED_UPDATE_MESSAGE_LENGTH = 220

// Sums the counts, merges requested content and drops warnings repeated with the same stage and message.
private operator fun PlaylistLoadCounts.plus(other: PlaylistLoadCounts): PlaylistLoadCounts {
    // Filled inside filter, so the first warning for each stage and message pair is kept, in
    // order, and later repeats are dropped.
    val duplicateWarnings = HashSet<Pair<PlaylistLoadStage, String>>()
    return PlaylistLoadCounts(
        liveChannels = liveChannels + other.liveChannels,
        movies = movies + other.movies,
        tvShows = tvShows + other.tvShows,
        epgPrograms = epgPrograms + other.epgPrograms,
        warnings = (warnings + other.warnings).filter { duplicateWarnings.add(it.stage to it.message) },
        requestedContent = requestedContent.copy(
            liveTv = requestedContent.liveTv || other.requestedContent.liveTv,
            movies = requestedContent.movies || other.requestedContent.movies,
            tvShows = requestedContent.tvShows || other.requestedContent.tvShows,
        ),
    )
}

private const val MANAGED_SYNC_XTREAM = "xtream"
private const val MANAGED_SYNC_M3U = "m3u"
