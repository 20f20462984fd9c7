/*
 * Builds the movie "more like this" list in stages. A middleware request starts in the background
 * first. Meanwhile a quick rank of fast candidates and then a rank of local candidates are each
 * pushed to onInitialReady as soon as they are non-empty. The final list is then cached under
 * relatedCacheKey, projected and returned, so onInitialReady may fire zero, one or two times
 * before invoke returns.
 */
package com.nordavex.nerdypopcorn.data

import android.util.Log
import com.nordavex.nerdypopcorn.data.DefaultVodRepository.VodSourceContext
import com.nordavex.nerdypopcorn.domain.MovieDetail
import com.nordavex.nerdypopcorn.domain.MovieSummary
import com.nordavex.nerdypopcorn.perf.PerfTrace
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

internal class DefaultVodRepositoryGetMoreLikeMoviesClosure2x2(
    private val context: VodSourceContext,
    private val repository: DefaultVodRepository,
    private val providerMovie: MovieDetail,
    private val movie: MovieDetail,
    private val onInitialReady: (List<MovieSummary>) -> Unit,
    private val relatedCacheKey: String,
    private val safeLimit: Int,
) : suspend (CoroutineScope) -> List<MovieSummary> {

    override suspend fun invoke(scope: CoroutineScope): List<MovieSummary> {
        // Started before any local work so the network call overlaps both local passes; it is
        // awaited only after they finish.
        val middlewareDeferred = scope.async {
            repository.middlewareMovieCandidates(context, movie, safeLimit)
        }
        // Fast candidates are used only when this context's source matches the xtream repository's
        // current source; otherwise the initial pass ranks an empty list and skips onInitialReady.
        val fastCandidates = if (context.source.id == repository.xtreamRepository.source.value?.id) {
            repository.fastMovieRelatedCandidates(providerMovie)
        } else {
            emptyList()
        }
        val initialTrace =
            PerfTrace.start("vod_related_initial", "type=Movie item=${movie.movieStreamId} candidates=${fastCandidates.size}")
        val initial =
            withContext(
                Dispatchers.Default,
                DefaultVodRepositoryGetMoreLikeMoviesInitialClosure2x2x1(providerMovie, fastCandidates, safeLimit),
            )
        initialTrace.end("type=Movie item=${movie.movieStreamId} results=${initial.size}")
        if (initial.isNotEmpty()) {
            onInitialReady(repository.project(movie, context, initial))
        }
        val localTrace = PerfTrace.start("vod_related_local", "type=Movie item=${movie.movieStreamId}")
        // The fast candidates are handed on here, so the local lookup builds on the first pass
        // instead of starting over.
        val localCandidates = repository.localMovieRelatedCandidates(context, providerMovie, fastCandidates)
        val locallyRanked =
            withContext(Dispatchers.Default) {
                rankLocalRelatedMovies(providerMovie, localCandidates, safeLimit)
            }
        localTrace.end("type=Movie item=${movie.movieStreamId} candidates=${localCandidates.size} results=${locallyRanked.size}")
        if (locallyRanked.isNotEmpty()) {
            onInitialReady(repository.project(movie, context, locallyRanked))
        }
        // If the middleware returns nothing, the local ranking is reused as the final result
        // without ranking again.
        val middlewareItems = middlewareDeferred.await()
        val results =
            if (middlewareItems.isEmpty()) {
                locallyRanked
            } else {
                withContext(Dispatchers.Default) {
                    rankRelatedMovies(providerMovie, middlewareItems, localCandidates, safeLimit)
                }
            }
        // The cache holds the unprojected summaries, and project runs again on the way out.
        repository.cacheManager.putMovieRelated(relatedCacheKey, results)
        Log.d(
            "NerdyVodRepository",
            "VOD related resolved type=movie " +
                "source=${context.source.id} item=${movie.movieStreamId} " +
                "middlewareCandidates=${middlewareItems.size} localCandidates=${localCandidates.size} " +
                "initialResults=${initial.size} results=${results.size} " +
                "franchise=${vodRelatedFranchiseQuery(movie) ?: "none"}",
        )
        return repository.project(movie, context, results)
    }
}
