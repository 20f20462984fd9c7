/*
 * Builds a related-series list for one series in up to three passes, and hands interim results to
 * onInitialReady before returning the final list. A middleware request starts first as a child
 * coroutine of the given scope. While it runs, fast local candidates are ranked, then a wider
 * local candidate set is ranked, each on Dispatchers.Default. The middleware result is then merged
 * with the local candidates and reranked, cached under relatedCacheKey and projected through the
 * repository.
 */
package com.nordavex.nerdypopcorn.data

import android.util.Log
import com.nordavex.nerdypopcorn.domain.SeriesDetail
import com.nordavex.nerdypopcorn.domain.SeriesSummary
import com.nordavex.nerdypopcorn.perf.PerfTrace
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

internal class DefaultVodRepositoryGetMoreLikeSeriesClosure2x2(
    private val context: DefaultVodRepository.VodSourceContext,
    private val repository: DefaultVodRepository,
    private val providerSeries: SeriesDetail,
    private val series: SeriesDetail,
    private val onInitialReady: (List<SeriesSummary>) -> Unit,
    private val relatedCacheKey: String,
    private val safeLimit: Int
) : suspend (CoroutineScope) -> List<SeriesSummary> {
    override suspend fun invoke(scope: CoroutineScope): List<SeriesSummary> {
        // Middleware candidates load in parallel while local results are published first.
        val remoteDeferred = scope.async {
            // A missing client or disabled lists give an empty list, so the final step falls back
            // to the local results.
            val client = repository.vodMiddlewareClient ?: return@async emptyList<SeriesSummary>()
            if (!client.areListsEnabled) return@async emptyList<SeriesSummary>()
            // Asks for three times safeLimit, clamped to between safeLimit and 50; for example,
            // safeLimit 10 requests 30 items, while safeLimit 20 requests 50 because 60 is capped.
            client.seriesMoreLike(
                context.source.id,
                context.credentials,
                series.seriesId,
                (safeLimit * 3).coerceIn(safeLimit, 50)
            ).getOrElse { throwable ->
                Log.w("NerdyVodRepository", "VOD related middleware unavailable type=series source=${context.source.id} item=${series.seriesId}: ${throwable.safeVodLogMessage()}")
                // A failure is logged and becomes an empty list, so the local results are still
                // returned.
                emptyList()
            }
        }
        // Fast candidates are taken only when this context's source is the Xtream repository's
        // current source; otherwise the initial pass ranks an empty list.
        val fastLocalCandidates = if (context.source.id == repository.xtreamRepository.source.value?.id)
            repository.fastSeriesRelatedCandidates(providerSeries)
        else emptyList()
        val initialTrace = PerfTrace.start("vod_related_initial", "type=Series item=${series.seriesId} candidates=${fastLocalCandidates.size}")
        val initialResults = withContext(
            Dispatchers.Default,
            DefaultVodRepositoryGetMoreLikeSeriesInitialClosure2x2x1(providerSeries, fastLocalCandidates, safeLimit)
        )
        initialTrace.end("type=Series item=${series.seriesId} results=${initialResults.size}")
        // Each non-empty interim ranking is projected and passed to onInitialReady, so the
        // callback can run zero, one or two times before the final return.
        if (initialResults.isNotEmpty()) onInitialReady(repository.projectMoreLikeSeries(series, context, initialResults))
        val localTrace = PerfTrace.start("vod_related_local", "type=Series item=${series.seriesId}")
        val localCandidates = repository.localSeriesRelatedCandidates(context, providerSeries, fastLocalCandidates)
        val localResults = withContext(
            Dispatchers.Default,
            DefaultVodRepositoryGetMoreLikeSeriesLocalRelatedClosure2x2x1(providerSeries, localCandidates, safeLimit)
        )
        localTrace.end("type=Series item=${series.seriesId} candidates=${localCandidates.size} results=${localResults.size}")
        if (localResults.isNotEmpty()) onInitialReady(repository.projectMoreLikeSeries(series, context, localResults))
        val remoteCandidates = remoteDeferred.await()
        // Without middleware candidates the local ranking is reused; otherwise remote and local
        // candidates are joined, remote first, and ranked together with safeLimit.
        val results = if (remoteCandidates.isEmpty()) localResults
        else withContext(Dispatchers.Default) {
            rankVodRelatedItems(providerSeries, remoteCandidates + localCandidates, safeLimit)
        }
        // The final list is cached even when it is empty.
        repository.cacheManager.putSeriesRelated(relatedCacheKey, results)
        Log.d("NerdyVodRepository", "VOD related resolved type=series source=${context.source.id} item=${series.seriesId} middlewareCandidates=${remoteCandidates.size} localCandidates=${localCandidates.size} initialResults=${initialResults.size} results=${results.size} franchise=${vodRelatedFranchiseQuery(series) ?: "none"}")
        return repository.projectMoreLikeSeries(series, context, results)
    }
}
