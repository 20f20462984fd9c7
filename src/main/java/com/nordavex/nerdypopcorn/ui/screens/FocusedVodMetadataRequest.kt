/*
 * Describes what the UI loads for a focused VOD item, in four variants: catalog movies, catalog
 * series, continue-watching movies and continue-watching episodes. Each variant has a stable key
 * and basic metadata built from data it already holds. It can also ask the VodRepository for
 * cached details or fetch fresh ones, and both are passed through withSummaryFallback and mapped
 * to FocusedVodMetadata. Backdrop lookups, and descriptions for the two series variants, go
 * through VodMetadataBackdropLoader by handing it the raw continuation. The companion factories
 * choose the variant from a catalog item or a continue-watching item.
 */
package com.nordavex.nerdypopcorn.ui.screens

import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import com.nordavex.nerdypopcorn.data.VodRepository
import com.nordavex.nerdypopcorn.domain.ContinueWatchingItem
import com.nordavex.nerdypopcorn.domain.MovieDetail
import com.nordavex.nerdypopcorn.domain.MovieSummary
import com.nordavex.nerdypopcorn.domain.SeriesDetail
import com.nordavex.nerdypopcorn.domain.SeriesSummary
import com.nordavex.nerdypopcorn.domain.VodCatalogItem
import com.nordavex.nerdypopcorn.domain.VodPlaybackProgress
import com.nordavex.nerdypopcorn.domain.toSummary
import com.nordavex.nerdypopcorn.multiplaylist.ui.MultiPlaylistVodProgressLookup

internal sealed interface FocusedVodMetadataRequest {
    /**
     * Catalog variants prefix the summary's key with "focus-", and continue-watching variants
     * prefix the progress key with "focus-continue-", so the two origins use separate key spaces.
     */
    val stableKey: String

    /**
     * Built synchronously from the request's own fields, with no repository access and no
     * suspension.
     */
    fun basicMetadata(): FocusedVodMetadata

    /**
     * No variant overrides this, so all four hand the request and continuation to
     * VodMetadataBackdropLoader.loadBackdrop. Under suspendCoroutineUninterceptedOrReturn, the
     * loader either returns the value at once or returns the suspension marker and resumes the
     * continuation later, and the continuation is not dispatched through an interceptor.
     */
    suspend fun browseBackdrop(repository: VodRepository): String? =
        suspendCoroutineUninterceptedOrReturn { continuation ->
            VodMetadataBackdropLoader.loadBackdrop(this, repository, continuation)
        }

    /**
     * Series and ContinueEpisode use this default; Movie and ContinueMovie override it with a
     * direct repository call. The continuation contract is the same as browseBackdrop.
     */
    suspend fun browseDescription(
        repository: VodRepository,
        preferMetadataLanguage: Boolean,
    ): String? = suspendCoroutineUninterceptedOrReturn { continuation ->
        VodMetadataBackdropLoader.loadMetadata(this, repository, preferMetadataLanguage, continuation)
    }

    /**
     * Returns null whenever the repository's cached lookup yields null.
     */
    suspend fun cachedMetadata(repository: VodRepository): FocusedVodMetadata?

    suspend fun fetchMetadata(repository: VodRepository): FocusedVodMetadata?

    data class Movie(
        val movie: MovieSummary,
        val progress: VodPlaybackProgress.Movie? = null,
    ) : FocusedVodMetadataRequest {
        override val stableKey: String = "focus-${movie.stableKey}"

        // Carries the optional progress that fromCatalogItem looked up.
        override fun basicMetadata(): FocusedVodMetadata = movie.toFocusedMetadata(
            stableKey = stableKey,
            progress = progress,
        )

        override suspend fun browseDescription(
            repository: VodRepository,
            preferMetadataLanguage: Boolean,
        ): String? = repository.getMovieBrowseDescription(movie, preferMetadataLanguage)

        // Each safe call short-circuits, so a missing cache entry yields null instead of falling
        // back to basicMetadata.
        override suspend fun cachedMetadata(repository: VodRepository): FocusedVodMetadata? =
            repository.getCachedMovieDetails(movie)
                ?.withSummaryFallback(movie)
                ?.toFocusedMetadata(stableKey = stableKey, progress = progress)

        // getOrNull turns a failed details result into null, so a failure reaches the caller as
        // null rather than as an exception.
        override suspend fun fetchMetadata(repository: VodRepository): FocusedVodMetadata? =
            repository.getMovieDetails(movie)
                .getOrNull()
                ?.withSummaryFallback(movie)
                ?.toFocusedMetadata(stableKey = stableKey, progress = progress)
    }

    data class Series(
        val series: SeriesSummary,
        val progress: VodPlaybackProgress.Episode? = null,
    ) : FocusedVodMetadataRequest {
        override val stableKey: String = "focus-${series.stableKey}"

        override fun basicMetadata(): FocusedVodMetadata = series.toFocusedMetadata(
            stableKey = stableKey,
            progress = progress,
        )

        /**
         * Same chain as Movie.cachedMetadata but with series details, carrying the episode
         * progress from latestEpisodeForSeries.
         */
        override suspend fun cachedMetadata(repository: VodRepository): FocusedVodMetadata? =
            repository.getCachedSeriesDetails(series)
                ?.withSummaryFallback(series)
                ?.toFocusedMetadata(stableKey = stableKey, progress = progress)

        override suspend fun fetchMetadata(repository: VodRepository): FocusedVodMetadata? =
            repository.getSeriesDetails(series)
                .getOrNull()
                ?.withSummaryFallback(series)
                ?.toFocusedMetadata(stableKey = stableKey, progress = progress)
    }

    data class ContinueMovie(
        val progress: ContinueWatchingItem.Movie,
    ) : FocusedVodMetadataRequest {
        /**
         * Keyed by progressKey, not by the movie's key; for example, progressKey "abc" gives
         * "focus-continue-abc".
         */
        override val stableKey: String = "focus-continue-${progress.progressKey}"

        /**
         * No separate progress argument is passed; the continue-watching item itself is the
         * source.
         */
        override fun basicMetadata(): FocusedVodMetadata = progress.toFocusedMetadata(stableKey = stableKey)

        /**
         * Derived once per instance and reused by all three repository calls, each of which takes
         * a MovieSummary.
         */
        private val movieSummary = progress.toMovieSummary()

        override suspend fun browseDescription(
            repository: VodRepository,
            preferMetadataLanguage: Boolean,
        ): String? = repository.getMovieBrowseDescription(movieSummary, preferMetadataLanguage)

        /**
         * Unlike Movie, no progress is passed to toFocusedMetadata here.
         */
        override suspend fun cachedMetadata(repository: VodRepository): FocusedVodMetadata? =
            repository.getCachedMovieDetails(movieSummary)
                ?.withSummaryFallback(movieSummary)
                ?.toFocusedMetadata(stableKey = stableKey)

        override suspend fun fetchMetadata(repository: VodRepository): FocusedVodMetadata? =
            repository.getMovieDetails(movieSummary)
                .getOrNull()
                ?.withSummaryFallback(movieSummary)
                ?.toFocusedMetadata(stableKey = stableKey)
    }

    /**
     * seriesSummary is a constructor property, so it takes part in equals and copy. When omitted,
     * it is derived from the episode.
     */
    data class ContinueEpisode(
        val progress: ContinueWatchingItem.Episode,
        val seriesSummary: SeriesSummary = progress.toSeriesSummary(),
    ) : FocusedVodMetadataRequest {
        override val stableKey: String = "focus-continue-${progress.progressKey}"

        /**
         * Replaces the poster with continueWatchingHeroPosterUrl, given the series poster, the
         * episode's own poster as fallback, and null as the third argument.
         */
        override fun basicMetadata(): FocusedVodMetadata = progress.toFocusedMetadata(
            stableKey = stableKey,
        ).copy(
            posterUrl = continueWatchingHeroPosterUrl(
                seriesPosterUrl = seriesSummary.posterUrl,
                fallbackPosterUrl = progress.posterUrl,
                null,
            ),
        )

        /**
         * Details are looked up per series, then toFocusedEpisodeMetadata combines them with this
         * episode's progress, using the series poster as fallback.
         */
        override suspend fun cachedMetadata(repository: VodRepository): FocusedVodMetadata? =
            repository.getCachedSeriesDetails(seriesSummary)
                ?.withSummaryFallback(seriesSummary)
                ?.toFocusedEpisodeMetadata(
                    progress = progress,
                    stableKey = stableKey,
                    fallbackPosterUrl = seriesSummary.posterUrl,
                )

        /**
         * As in the other variants, a failed fetch becomes null through getOrNull.
         */
        override suspend fun fetchMetadata(repository: VodRepository): FocusedVodMetadata? =
            repository.getSeriesDetails(seriesSummary)
                .getOrNull()
                ?.withSummaryFallback(seriesSummary)
                ?.toFocusedEpisodeMetadata(
                    progress = progress,
                    stableKey = stableKey,
                    fallbackPosterUrl = seriesSummary.posterUrl,
                )
    }

    companion object {
        /**
         * Detail items are reduced with toSummary so that each catalog request holds a summary.
         * Movies get progress from progressLookup.movie and series from latestEpisodeForSeries.
         */
        fun fromCatalogItem(
            item: VodCatalogItem,
            progressLookup: MultiPlaylistVodProgressLookup,
        ): FocusedVodMetadataRequest = when (item) {
            is MovieDetail -> Movie(
                movie = item.toSummary(),
                progress = progressLookup.movie(item),
            )

            is MovieSummary -> Movie(
                movie = item,
                progress = progressLookup.movie(item),
            )

            is SeriesDetail -> Series(
                series = item.toSummary(),
                progress = progressLookup.latestEpisodeForSeries(item),
            )

            is SeriesSummary -> Series(
                series = item,
                progress = progressLookup.latestEpisodeForSeries(item),
            )
        }

        /**
         * The elvis is needed because this parameter is nullable: passing an explicit null would
         * bypass ContinueEpisode's default, so a missing summary is derived from the episode here.
         */
        fun fromContinueWatching(
            item: ContinueWatchingItem,
            seriesSummary: SeriesSummary? = null,
        ): FocusedVodMetadataRequest = when (item) {
            is ContinueWatchingItem.Movie -> ContinueMovie(progress = item)
            is ContinueWatchingItem.Episode -> ContinueEpisode(
                progress = item,
                seriesSummary = seriesSummary ?: item.toSeriesSummary(),
            )
        }
    }
}
