package com.nordavex.nerdypopcorn.domain

/**
 * Every status query delegates to VodPlaybackRules, so both variants share one set of thresholds
 * and only the data differs.
 */
sealed interface VodPlaybackProgress {
    val progressKey: String
    val sourceId: String
    val title: String
    val categoryId: String?
    val posterUrl: String?
    val backdropUrl: String?
    val containerExtension: String?
    val contentType: VodPlaybackContentType
    val playbackPositionMillis: Long
    val totalDurationMillis: Long
    val percentageWatched: Float
    val lastWatchedEpochMillis: Long
    val removedFromHistory: Boolean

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
        // Fixed per variant rather than passed in, so contentType always matches the concrete
        // class.
        override val contentType: VodPlaybackContentType = VodPlaybackContentType.Movie
        // Keys are scoped by sourceId so the same stream id from two sources never collides; e.g.
        // source "a" with stream 42 gives "a:movie-42".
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
         * Keyed by episodeId alone, not seriesId or season, so an episode keeps one progress
         * record; the "episode-" prefix keeps it apart from a movie with the same numeric id.
         */
        override val progressKey: String = "$sourceId:episode-$episodeId"
    }

    companion object {
        /**
         * Positions are in milliseconds; 5_000 is five seconds.
         */
        const val MINIMUM_TRACKED_POSITION_MILLIS: Long = 5_000L
        /**
         * Thresholds are fractions of 1, not percent; 0.90f means 90% of totalDurationMillis.
         */
        const val WATCHED_PROGRESS_THRESHOLD: Float = 0.90f
        const val CONTINUE_WATCHING_MAX_PROGRESS: Float = 0.90f
    }
}
