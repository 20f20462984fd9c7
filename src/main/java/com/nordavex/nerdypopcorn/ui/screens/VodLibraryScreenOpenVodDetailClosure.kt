/*
 * Opens the detail view for one catalog item. It picks a full movie or series detail, asking the
 * repository when only a summary is held and using a detail built from the summary if that call
 * fails. It then publishes states through onLoaded. The first state shows the detail with an empty
 * related list marked as loading. The repository's progressive callback and its final result are
 * each merged into a shared list and published again. The finally block ends the trace handle
 * once, with a label saying how the load ended.
 */
package com.nordavex.nerdypopcorn.ui.screens

import android.util.Log

import com.nordavex.nerdypopcorn.data.VodRepository
import com.nordavex.nerdypopcorn.data.mergeVodRelatedProgressiveUpdate
import com.nordavex.nerdypopcorn.domain.MovieDetail
import com.nordavex.nerdypopcorn.domain.MovieSummary
import com.nordavex.nerdypopcorn.domain.SeriesDetail
import com.nordavex.nerdypopcorn.domain.SeriesSummary
import com.nordavex.nerdypopcorn.domain.VodCatalogItem
import com.nordavex.nerdypopcorn.domain.VodContentType
import com.nordavex.nerdypopcorn.domain.toDetailFallback
import com.nordavex.nerdypopcorn.perf.PerfTrace

import java.util.concurrent.CancellationException

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.CoroutineScope

internal class VodLibraryScreenOpenVodDetailClosure(
    private val item: VodCatalogItem,
    private val vodRepository: VodRepository,
    private val onLoaded: (VodDetailState) -> Unit,
    private val trace: PerfTrace.TraceHandle
) : suspend (CoroutineScope) -> Unit {
    /**
     * Runs as a suspending body that never reads the scope parameter. All UI updates go out
     * through onLoaded, which can be called several times in one run.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        // Outcome reported to the trace on every exit path
        var resultLabel = "provider_fallback_visible"
        try {
            // Branches on the declared contentType and then on the runtime class, so an item whose
            // class does not match its declared type is ignored rather than cast.
            when (item.contentType) {
                VodContentType.Movie -> {
                    // A MovieDetail is used as it is; only a MovieSummary is sent to the
                    // repository for the full detail.
                    val selectedMovie = when (item) {
                        is MovieDetail -> item
                        is MovieSummary -> {
                            val detailResult = vodRepository.getMovieDetails(item)
                            // On failure the error is logged and a detail built from the summary
                            // is used, copying the summary's metadataStatus onto it; whichever
                            // detail results is then passed through withSummaryFallback with the
                            // original summary.
                            detailResult.getOrElse { error ->
                                Log.w(
                                    "NerdyVodLibrary",
                                    "VOD detail enrichment failed type=movie selected=${item.stableKey}: ${error.message ?: error.javaClass.simpleName}"
                                )
                                item.toDetailFallback().copy(
                                    metadataStatus = item.metadataStatus
                                )
                            }.withSummaryFallback(item)
                        }
                        else -> {
                            // Returning here still runs finally, so the trace ends with
                            // result=ignored_invalid_item and onLoaded is never called for this
                            // item.
                            resultLabel = "ignored_invalid_item"
                            return
                        }
                    }
                    val trailerState = initialTrailerUiState(selectedMovie)
                    // Base state that every later emission copies, so only related and
                    // relatedLoading change while the movie and trailer state stay as first shown.
                    val initialMovieState = VodDetailState.Movie(
                        movie = selectedMovie,
                        related = emptyList(),
                        relatedLoading = true,
                        trailerState = trailerState
                    )
                    // Mutable holder shared with the progressive callback below, so partial
                    // batches build on one another and the final merge starts from what is already
                    // visible.
                    val relatedAccumulator = Ref.ObjectRef<List<MovieSummary>>()
                    relatedAccumulator.element = emptyList()
                    // Emitted before the related request, so the detail appears without waiting
                    // for recommendations.
                    onLoaded(initialMovieState)
                    // Each partial batch is merged into the visible list with limit 18 and
                    // published while relatedLoading stays true.
                    val relatedResult = vodRepository.getMoreLikeMovies(selectedMovie) { partialRelated ->
                        relatedAccumulator.element = mergeVodRelatedProgressiveUpdate(
                            visible = relatedAccumulator.element,
                            refreshed = partialRelated,
                            limit = 18
                        )
                        onLoaded(
                            initialMovieState.copy(
                                related = relatedAccumulator.element,
                                relatedLoading = true
                            )
                        )
                    }
                    // On success the final list is merged over the partials already gathered
                    // rather than replacing them, and loading is then marked finished.
                    if (relatedResult.isSuccess) {
                        val finalized = mergeVodRelatedProgressiveUpdate(
                            visible = relatedAccumulator.element,
                            refreshed = relatedResult.getOrThrow(),
                            limit = 18
                        )
                        relatedAccumulator.element = finalized
                        onLoaded(
                            initialMovieState.copy(
                                related = finalized,
                                relatedLoading = false
                            )
                        )
                    }
                    // Cancellation is rethrown so the outer catch labels the trace cancelled. Any
                    // other failure is logged, and the partials gathered so far stay visible with
                    // loading cleared, so the list does not stay in a loading state.
                    relatedResult.onFailure { error ->
                        if (error is CancellationException) throw error
                        Log.w(
                            "NerdyVodLibrary",
                            "VOD related load failed type=movie item=${selectedMovie.movieStreamId}: ${error.message ?: error.javaClass.simpleName}"
                        )
                        onLoaded(
                            initialMovieState.copy(
                                related = relatedAccumulator.element,
                                relatedLoading = false
                            )
                        )
                    }
                }
                // Follows the movie branch step for step with the series detail and related calls;
                // episodesLoading starts false and no emission here changes it.
                VodContentType.Series -> {
                    val selectedSeries = when (item) {
                        is SeriesDetail -> item
                        is SeriesSummary -> {
                            val detailResult = vodRepository.getSeriesDetails(item)
                            detailResult.getOrElse { error ->
                                Log.w(
                                    "NerdyVodLibrary",
                                    "VOD detail enrichment failed type=series selected=${item.stableKey}: ${error.message ?: error.javaClass.simpleName}"
                                )
                                item.toDetailFallback().copy(
                                    metadataStatus = item.metadataStatus
                                )
                            }.withSummaryFallback(item)
                        }
                        else -> {
                            resultLabel = "ignored_invalid_item"
                            return
                        }
                    }
                    val trailerState = initialTrailerUiState(selectedSeries)
                    val initialSeriesState = VodDetailState.Series(
                        series = selectedSeries,
                        related = emptyList(),
                        relatedLoading = true,
                        episodesLoading = false,
                        trailerState = trailerState
                    )
                    val relatedAccumulator = Ref.ObjectRef<List<SeriesSummary>>()
                    relatedAccumulator.element = emptyList()
                    onLoaded(initialSeriesState)
                    val relatedResult = vodRepository.getMoreLikeSeries(selectedSeries) { partialRelated ->
                        relatedAccumulator.element = mergeVodRelatedProgressiveUpdate(
                            visible = relatedAccumulator.element,
                            refreshed = partialRelated,
                            limit = 18
                        )
                        onLoaded(
                            initialSeriesState.copy(
                                related = relatedAccumulator.element,
                                relatedLoading = true
                            )
                        )
                    }
                    if (relatedResult.isSuccess) {
                        val finalized = mergeVodRelatedProgressiveUpdate(
                            visible = relatedAccumulator.element,
                            refreshed = relatedResult.getOrThrow(),
                            limit = 18
                        )
                        relatedAccumulator.element = finalized
                        onLoaded(
                            initialSeriesState.copy(
                                related = finalized,
                                relatedLoading = false
                            )
                        )
                    }
                    relatedResult.onFailure { error ->
                        if (error is CancellationException) throw error
                        Log.w(
                            "NerdyVodLibrary",
                            "VOD related load failed type=series item=${selectedSeries.seriesId}: ${error.message ?: error.javaClass.simpleName}"
                        )
                        onLoaded(
                            initialSeriesState.copy(
                                related = relatedAccumulator.element,
                                relatedLoading = false
                            )
                        )
                    }
                }
            }
            // Reached after either branch finishes, even when loading related items failed,
            // because that failure is handled above and not thrown.
            resultLabel = "success"
        } catch (error: CancellationException) {
            // Caught before Throwable so cancellation gets its own label, and rethrown so
            // coroutine cancellation still takes effect.
            resultLabel = "cancelled"
            throw error
        } catch (error: Throwable) {
            // Any other error is labelled with its class name, so an IllegalStateException gives
            // error:IllegalStateException, and is rethrown to the caller.
            resultLabel = "error:${error.javaClass.simpleName}"
            throw error
        } finally {
            // For a movie item with stableKey k that loads normally, this records type=Movie
            // item=k result=success.
            trace.end("type=${item.contentType.name} item=${item.stableKey} result=$resultLabel")
        }
    }
}
