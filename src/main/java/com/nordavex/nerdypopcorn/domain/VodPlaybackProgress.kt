/*
 * Turns playback metadata and a reported position into progress records, and projects those
 * records into continue-watching items and history summaries. toProgress clamps position and
 * duration, derives the watched fraction and always clears removedFromHistory, while the other
 * extensions only read records. VodPlaybackProgress is a sealed interface with a Movie case and an
 * Episode case, so every when over it stays exhaustive. Its status checks all forward to
 * VodPlaybackRules. Each record has a progressKey built from its source and its movie or episode
 * id.
 */
package com.nordavex.nerdypopcorn.domain

/**
 * Copies fields one to one into the matching ContinueWatchingItem case. removedFromHistory and
 * progressKey are not carried over. The when has no else branch, so a new progress subtype won't
 * compile until a branch is added here.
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
 * Builds a minimal summary from what a progress record stores, with metadataStatus set to Pending.
 * Fields such as rating or description take MovieSummary's defaults.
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
    // Sorting newest first must come before distinctBy, because distinctBy keeps the first item
    // per seriesId. For example, series 7 watched at 100 and 300 and series 9 watched at 200 sort
    // as 300, 200, 100. The result lists series 7, taken from its 300 entry, then series 9. Ties
    // keep their input order because the sort is stable.
    return asSequence()
        .filter { it.isHistoryEligible() && !it.removedFromHistory }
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
 * Creates a fresh record from a reported position. removedFromHistory is always false, so
 * recording progress for a hidden item yields a record that is no longer hidden.
 */
internal fun VodPlaybackMetadata.toProgress(
    sourceId: String,
    playbackPositionMillis: Long,
    totalDurationMillis: Long,
    lastWatchedEpochMillis: Long,
): VodPlaybackProgress {
    // Negative inputs clamp to zero, so a position of -200 becomes 0.
    val safePosition = playbackPositionMillis.coerceAtLeast(0L)
    val safeDuration = totalDurationMillis.coerceAtLeast(0L)
    // The fraction runs from 0 to 1. For example, 4_500_000 of 5_000_000 ms gives 0.9, while a
    // position past the end, such as 6_000 of 5_000, gives 1.2 clamped to 1.0.
    val percentage = if (safeDuration > 0L) {
        (safePosition.toFloat() / safeDuration.toFloat()).coerceIn(0f, 1f)
    } else {
        // An unknown or zero duration gives 0 rather than dividing by zero.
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

sealed interface VodPlaybackProgress {
    /**
     * Unique per source and item. See the Movie and Episode cases for its format.
     */
    val progressKey: String
    val sourceId: String
    val title: String
    val categoryId: String?
    val posterUrl: String?
    val backdropUrl: String?
    val containerExtension: String?
    val contentType: VodPlaybackContentType
    /**
     * Position and duration are in milliseconds and are never negative when built by toProgress.
     */
    val playbackPositionMillis: Long
    val totalDurationMillis: Long
    /**
     * A fraction from 0 to 1, not a percent, when built by toProgress.
     */
    val percentageWatched: Float
    val lastWatchedEpochMillis: Long
    /**
     * toSeriesHistorySummaries skips any entry where this is true.
     */
    val removedFromHistory: Boolean

    /**
     * These five checks hold no logic of their own. Each forwards this record to VodPlaybackRules.
     */
    fun watchStatus(): VodWatchStatus = VodPlaybackRules.getStatus(this)

    fun isInProgress(): Boolean = VodPlaybackRules.isTrackable(this)

    fun isWatched(): Boolean = VodPlaybackRules.isFinished(this)

    fun isContinueWatchingEligible(): Boolean = VodPlaybackRules.canContinueWatching(this)

    fun isHistoryEligible(): Boolean = VodPlaybackRules.hasStarted(this)

    data class Movie(
        override val sourceId: String,
        val movieStreamId: Int,
        override val title: String,
        override val categoryId: String? = null,
        override val posterUrl: String? = null,
        override val backdropUrl: String? = null,
        override val containerExtension: String? = null,
        override val playbackPositionMillis: Long,
        override val totalDurationMillis: Long,
        override val percentageWatched: Float,
        override val lastWatchedEpochMillis: Long,
        override val removedFromHistory: Boolean = false,
    ) : VodPlaybackProgress {
        // Declared in the body rather than the constructor, so contentType and progressKey are
        // left out of equals, hashCode, toString and the copy parameters. They are recomputed from
        // the constructor values on each copy.
        override val contentType: VodPlaybackContentType = VodPlaybackContentType.Movie
        // For sourceId s1 and movieStreamId 42, this gives s1:movie-42. The movie- prefix keeps it
        // apart from an episode with the same number.
        override val progressKey: String = "$sourceId:movie-$movieStreamId"
    }

    data class Episode(
        override val sourceId: String,
        val seriesId: Int,
        val episodeId: Int,
        val showTitle: String,
        val seasonNumber: Int,
        val episodeNumber: Int?,
        val episodeTitle: String,
        override val title: String,
        override val categoryId: String? = null,
        override val posterUrl: String? = null,
        override val backdropUrl: String? = null,
        override val containerExtension: String? = null,
        val airDate: String? = null,
        override val playbackPositionMillis: Long,
        override val totalDurationMillis: Long,
        override val percentageWatched: Float,
        override val lastWatchedEpochMillis: Long,
        override val removedFromHistory: Boolean = false,
    ) : VodPlaybackProgress {
        override val contentType: VodPlaybackContentType = VodPlaybackContentType.Episode
        /**
         * Keyed by episodeId, not seriesId, so each episode has its own record. For example,
         * episode 120 of series 7 on source s1 gives s1:episode-120.
         */
        override val progressKey: String = "$sourceId:episode-$episodeId"
    }

    companion object {
        /**
         * These thresholds are 5_000 ms, which is five seconds, and 0.90, which is ninety percent
         * on the same 0 to 1 scale as percentageWatched.
         */
        const val MINIMUM_TRACKED_POSITION_MILLIS: Long = 5_000L
        const val WATCHED_PROGRESS_THRESHOLD: Float = 0.90f
        const val CONTINUE_WATCHING_MAX_PROGRESS: Float = 0.90f
    }
}
