/*
 * Runs one search in two phases and writes into Compose state that the caller owns. In the first
 * phase, channel, movie and series candidates load in parallel on IO and are ranked concurrently.
 * If the query is unchanged, channels, movies and series are published and the in-progress flag is
 * cleared. In the second phase, guide and catch-up programs are searched and the channels they
 * reference are merged in and filtered. Live results are then scored and the full result set
 * replaces the primary one. Before each publish the code checks query.value against the captured
 * text, so a newer query silently wins.
 */
package com.nordavex.nerdypopcorn.ui.screens

import android.os.SystemClock
import android.util.Log
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.nordavex.nerdypopcorn.data.DataUtils
import com.nordavex.nerdypopcorn.data.LiveTvRepository
import com.nordavex.nerdypopcorn.data.VodRepository
import com.nordavex.nerdypopcorn.domain.EpgRepository
import com.nordavex.nerdypopcorn.error.NerdyErrorArea
import com.nordavex.nerdypopcorn.error.NerdyErrorClassifier
import com.nordavex.nerdypopcorn.multiplaylist.ui.hasMultiPlaylistChannelProjection
import com.nordavex.nerdypopcorn.multiplaylist.ui.multiPlaylistVisibleChannelsForAll
import com.nordavex.nerdypopcorn.settings.AppSettings
import com.nordavex.nerdypopcorn.settings.LiveTvSourceOrganization
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

/**
 * The async children run in the caller's scope, so cancelling that scope cancels every load.
 * trimmed must already be trimmed because every staleness check compares it with
 * query.value.trim().
 */
internal suspend fun CoroutineScope.loadSearchResults(
    trimmed: String,
    searchStartedAt: Long,
    sourceId: String,
    liveSourceOrganization: LiveTvSourceOrganization?,
    liveSearchInputsReady: Boolean,
    searchApplied: Ref.BooleanRef,
    searchTerms: SearchTerms,
    liveTvRepository: LiveTvRepository,
    vodRepository: VodRepository,
    liveCategoryNames: Map<String, String>,
    currentWindowStartEpochMillis: Long,
    currentWindowEndEpochMillis: Long,
    appSettings: State<AppSettings>,
    hiddenLiveCategoryIds: Set<String>,
    errorMessage: MutableState<String?>,
    movieCategoryNames: Map<String, String>,
    hiddenMovieCategoryIds: Set<String>,
    seriesCategoryNames: Map<String, String>,
    hiddenSeriesCategoryIds: Set<String>,
    query: MutableState<String>,
    results: MutableState<SearchResults?>,
    primarySearchInProgress: MutableState<Boolean>,
    epgRepository: EpgRepository,
) {
    // This deferred is awaited twice: inside directChannelResults and again for the program phase.
    // Both consumers therefore share one loaded candidate list.
    val liveChannelCandidatesDeferred = async(Dispatchers.IO) {
        liveChannelCandidates(liveTvRepository, trimmed)
    }
    val movieDeferred = async(Dispatchers.IO) { movieCandidates(trimmed, vodRepository) }
    val seriesDeferred = async(Dispatchers.IO) { seriesCandidates(trimmed, vodRepository) }
    // These ranking jobs have no dispatcher and inherit the caller's context. They only await the
    // IO-loaded deferreds passed to them.
    val directChannelResultsDeferred = async {
        directChannelResults(
            liveChannelCandidatesDeferred, sourceId, liveSourceOrganization,
            searchTerms, liveCategoryNames, currentWindowStartEpochMillis, appSettings, hiddenLiveCategoryIds,
        )
    }
    val rankedMoviesDeferred = async {
        rankedMovies(
            movieDeferred, errorMessage, searchTerms, movieCategoryNames,
            hiddenMovieCategoryIds, appSettings,
        )
    }
    val rankedSeriesDeferred = async {
        rankedSeries(
            seriesDeferred, errorMessage, searchTerms, seriesCategoryNames,
            hiddenSeriesCategoryIds, appSettings,
        )
    }

    // All three ranked lists must finish before anything is published, so the slowest source sets
    // the primary latency.
    val rankedMovies = rankedMoviesDeferred.await()
    val rankedSeries = rankedSeriesDeferred.await()
    val directChannelResults = directChannelResultsDeferred.await()
    val movieResults = rankedMovies.map { it.item }
    val seriesResults = rankedSeries.map { it.item }
    // The partial VOD line is logged only for a current query with at least one movie or series.
    // For example, 3 movies and 0 series logs movies=3 series=0.
    if (query.value.trim() == trimmed && (movieResults.isNotEmpty() || seriesResults.isNotEmpty())) {
        val movieCount = movieResults.size
        val seriesCount = seriesResults.size
        val elapsedMs = SystemClock.elapsedRealtime() - searchStartedAt
        DataUtils.logInfoWithLong(elapsedMs, "NerdySearch", StringBuilder("search_vod_partial_applied movies=$movieCount series=$seriesCount elapsedMs="))
    }
    // A stale query publishes nothing from this run and skips the program searches entirely.
    if (query.value.trim() != trimmed) return
    // Primary results carry no live or catch-up programs. They stay visible until the full set is
    // written later.
    results.value = SearchResults(
        channels = directChannelResults,
        movies = movieResults,
        series = seriesResults,
    )
    // The in-progress flag clears here, even though guide and catch-up searches still follow.
    primarySearchInProgress.value = false
    val channelCount = directChannelResults.size
    val movieCount = movieResults.size
    val seriesCount = seriesResults.size
    val elapsedMs = SystemClock.elapsedRealtime() - searchStartedAt
    android.util.Log.i(
        "NerdySearch",
        "search_primary_complete channels=$channelCount movies=$movieCount tvShows=$seriesCount elapsedMs=$elapsedMs",
    )

    // Both program searches run concurrently and return Result values. A failure becomes an empty
    // list plus an error message, and the search is not aborted.
    val currentProgramsDeferred = async(Dispatchers.IO) {
        currentPrograms(
            trimmed, sourceId, epgRepository,
            currentWindowStartEpochMillis, currentWindowEndEpochMillis,
        )
    }
    val catchupProgramsDeferred = async(Dispatchers.IO) {
        catchupPrograms(
            liveTvRepository, trimmed, currentWindowStartEpochMillis,
            sourceId, epgRepository,
        )
    }

    val currentProgramsResult = currentProgramsDeferred.await()
    val currentLiveTvPrograms = currentProgramsResult.getOrElse {
        errorMessage.value = NerdyErrorClassifier.classify(it, NerdyErrorArea.Search, "Guide program search is unavailable.").toDisplayMessage()
        emptyList()
    }
    val catchupProgramsResult = catchupProgramsDeferred.await()
    // If both searches fail, this message overwrites the guide message because it is assigned
    // later.
    val catchupTvPrograms = catchupProgramsResult.getOrElse {
        errorMessage.value = NerdyErrorClassifier.classify(it, NerdyErrorArea.Search, "Catch-up search is unavailable.").toDisplayMessage()
        emptyList()
    }
    // take(480) runs before toSet, so repeated ids count toward the cap. The resulting set can
    // hold fewer than 480 distinct channels.
    val liveChannelCandidates = liveChannelCandidatesDeferred.await()
    // Channels referenced by matching guide and catch-up programs, capped at 480
    val programChannelIds = (currentLiveTvPrograms.asSequence() + catchupTvPrograms.asSequence())
        .map { it.channelId }
        .filter { it.isNotBlank() }
        .take(480)
        .toSet()
    // Program channels are appended after the candidates. When an id appears in both, distinctBy
    // keeps the candidate copy.
    val liveTvChannels = liveChannelCandidates +
        withContext(Dispatchers.IO) { programChannels(liveTvRepository, programChannelIds) }
    val selectedLiveTvChannels = liveTvChannels
        .distinctBy { it.id }
        .let { channels ->
            if (hasMultiPlaylistChannelProjection(channels)) {
                // The multi-playlist path applies its own visibility and skips the source
                // organization and hidden-category filters below.
                multiPlaylistVisibleChannelsForAll(channels, appSettings.value, sourceId)
            } else {
                // Without a source organization, channels pass through unfiltered and keep their
                // names.
                val visibleChannels = liveSourceOrganization?.filterVisibleChannels(channels) ?: channels
                val namedChannels = liveSourceOrganization?.applyChannelDisplayNames(visibleChannels) ?: visibleChannels
                // Only channels whose category id is in the hidden set are dropped. Channels with
                // a null categoryId are kept.
                namedChannels.filterNot { channel -> channel.categoryId?.let(hiddenLiveCategoryIds::contains) == true }
            }
        }
    // Live scoring runs on Default because it works on already-loaded lists rather than doing IO.
    val liveResultsDeferred = async(Dispatchers.Default) {
        liveResults(
            trimmed, selectedLiveTvChannels,
            currentLiveTvPrograms, catchupTvPrograms,
            searchTerms, liveCategoryNames, currentWindowStartEpochMillis,
        )
    }
    val (finalChannelResults, liveTvResults, catchupResults) = liveResultsDeferred.await()
    // The query can change during the program phase, so it is checked again. A stale result is
    // logged and discarded.
    if (query.value.trim() != trimmed) {
        DataUtils.logDebugConcat("search_results_ignored reason=stale_query started=", trimmed.forSearchLog(), " current=", query.value.trim().forSearchLog(), "NerdySearch")
        return
    }
    val searchResults = SearchResults(
        channels = finalChannelResults,
        movies = movieResults,
        series = seriesResults,
        livePrograms = liveTvResults,
        catchupPrograms = catchupResults,
    )
    // When deferral applies, the primary results published earlier stay in place and searchApplied
    // remains false.
    if (shouldDeferEmptySearchCompletion(searchResults.isEmpty(), liveSearchInputsReady)) {
        android.util.Log.i(
            "NerdySearch",
            "search_results_deferred reason=live_catalog_warming query=${trimmed.forSearchLog()} channels=${selectedLiveTvChannels.size} candidates=not_loaded",
        )
        return
    }
    // searchApplied is set only on this path, just before the full results are written.
    searchApplied.element = true
    results.value = searchResults
    // Diagnostics receive the ranked movie and series entries rather than the plain items, so
    // ranking detail is available to the log.
    logSearchDiagnostics(
        searchTerms.query,
        rankedMovies,
        rankedSeries,
        finalChannelResults,
        liveTvResults,
        catchupResults,
    )
    Log.d("NerdySearch", "search_ui_apply_thread thread=${Thread.currentThread().name} main=${isOnMainThread()}")
    Log.d("NerdySearch", "search_results channelCount=${finalChannelResults.size} moviesCount=${movieResults.size} tvShowsCount=${seriesResults.size} liveTvCount=${liveTvResults.size} catchupCount=${catchupResults.size} query=${trimmed.forSearchLog()}")
}
