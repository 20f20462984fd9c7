package com.nordavex.nerdypopcorn.domain

/**
 * Field-for-field mapping; removedFromHistory is not carried over, so callers filter removed
 * entries before mapping.
 */
fun VodPlaybackProgress.toContinueWatchingItem(): ContinueWatchingItem {
    return when (this) {
        is VodPlaybackProgress.Movie -> ContinueWatchingItem.Movie(
            sourceId = sourceId,
            movieStreamId = movieStreamId,
            title = title,
            categoryId = categoryId,
            posterUrl = posterUrl,
            backdropUrl = backdropUrl,
            containerExtension = containerExtension,
            playbackPositionMillis = playbackPositionMillis,
            totalDurationMillis = totalDurationMillis,
            percentageWatched = percentageWatched,
            lastWatchedEpochMillis = lastWatchedEpochMillis,
        )

        is VodPlaybackProgress.Episode -> ContinueWatchingItem.Episode(
            sourceId = sourceId,
            seriesId = seriesId,
            episodeId = episodeId,
            showTitle = showTitle,
            seasonNumber = seasonNumber,
            episodeNumber = episodeNumber,
            episodeTitle = episodeTitle,
            title = title,
            categoryId = categoryId,
            posterUrl = posterUrl,
            backdropUrl = backdropUrl,
            containerExtension = containerExtension,
            airDate = airDate,
            playbackPositionMillis = playbackPositionMillis,
            totalDurationMillis = totalDurationMillis,
            percentageWatched = percentageWatched,
            lastWatchedEpochMillis = lastWatchedEpochMillis,
        )
    }
}

/**
 * Only the fields stored with progress are known, so metadata is marked Pending to be fetched
 * later.
 */
internal fun VodPlaybackProgress.Movie.toMovieHistorySummary(): MovieSummary {
    return MovieSummary(
        movieStreamId = movieStreamId,
        title = title,
        categoryId = categoryId,
        posterUrl = posterUrl,
        containerExtension = containerExtension,
        backdropUrl = backdropUrl,
        metadataStatus = VodMetadataStatus.Pending,
    )
}

// One summary per series, taken from its most recently watched episode.
internal fun List<VodPlaybackProgress.Episode>.toSeriesHistorySummaries(): List<SeriesSummary> {
    // Sorting before distinctBy matters: distinctBy keeps the first item per series, which is then
    // the newest. Reversing the steps would keep an arbitrary episode.
    return asSequence()
        .filter { it.isHistoryEligible && !it.removedFromHistory }
        .sortedByDescending { it.lastWatchedEpochMillis }
        .distinctBy { it.seriesId }
        .map { progress ->
            SeriesSummary(
                seriesId = progress.seriesId,
                title = progress.showTitle,
                categoryId = progress.categoryId,
                posterUrl = progress.posterUrl,
                backdropUrl = progress.backdropUrl,
                metadataStatus = VodMetadataStatus.Pending,
            )
        }
        .toList()
}

/**
 * Turns the player's reported position into stored progress; the entry is always marked as present
 * in history.
 */
internal fun VodPlaybackMetadata.toProgress(
    sourceId: String,
    playbackPositionMillis: Long,
    totalDurationMillis: Long,
    lastWatchedEpochMillis: Long,
): VodPlaybackProgress {
    // Negative values from the player are clamped to zero, never rejected.
    val safePosition = playbackPositionMillis.coerceAtLeast(0L)
    val safeDuration = totalDurationMillis.coerceAtLeast(0L)
    // Fraction in 0..1, not a percent: 30_000 of 120_000 ms gives 0.25, and a position past the
    // end gives 1.
    val percentage = if (safeDuration > 0L) {
        (safePosition.toFloat() / safeDuration.toFloat()).coerceIn(0f, 1f)
    } else {
        // Zero or unknown duration would divide by zero, so progress is reported as 0.
        0f
    }
    return when (this) {
        is VodPlaybackMetadata.Movie -> VodPlaybackProgress.Movie(
            sourceId = sourceId,
            movieStreamId = movieStreamId,
            title = title,
            categoryId = categoryId,
            posterUrl = posterUrl,
            backdropUrl = backdropUrl,
            containerExtension = containerExtension,
            playbackPositionMillis = safePosition,
            totalDurationMillis = safeDuration,
            percentageWatched = percentage,
            lastWatchedEpochMillis = lastWatchedEpochMillis,
            removedFromHistory = false,
        )

        is VodPlaybackMetadata.Episode -> VodPlaybackProgress.Episode(
            sourceId = sourceId,
            seriesId = seriesId,
            episodeId = episodeId,
            showTitle = showTitle,
            seasonNumber = seasonNumber,
            episodeNumber = episodeNumber,
            episodeTitle = episodeTitle,
            title = title,
            categoryId = categoryId,
            posterUrl = posterUrl,
            backdropUrl = backdropUrl,
            containerExtension = containerExtension,
            airDate = airDate,
            playbackPositionMillis = safePosition,
            totalDurationMillis = safeDuration,
            percentageWatched = percentage,
            lastWatchedEpochMillis = lastWatchedEpochMillis,
            removedFromHistory = false,
        )
    }
}
