/*
 * Builds the episode rows of Continue Watching for VOD series by combining base rows,
 * watched-episode progress and Up-Next rows resolved through a repository. Rows are grouped by an
 * owner key (one per series, or one per episode when there is no positive series id), and the
 * newest watch time per owner decides which rows survive. The usual order is to pick candidates
 * from progress, resolve them into Up-Next rows, then merge those with the base rows.
 */
package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.domain.ContinueWatchingItem
import com.nordavex.nerdypopcorn.domain.SeriesDetail
import com.nordavex.nerdypopcorn.domain.SeriesSummary
import com.nordavex.nerdypopcorn.domain.VodCatalogItem
import com.nordavex.nerdypopcorn.domain.VodPlaybackProgress
import com.nordavex.nerdypopcorn.domain.toSummary
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

/**
 * Number of leading candidates sent down the concurrent path; with fewer candidates than this,
 * none take the sequential path.
 */
private const val UP_NEXT_PROVIDER_FALLBACK_LIMIT = 4

fun catalogSeriesForContinueWatching(
    episode: ContinueWatchingItem.Episode,
    catalogItems: Sequence<VodCatalogItem>,
    requireSameSource: Boolean
): SeriesSummary? {
    // A non-positive series id cannot match any catalog series, so the catalog is not scanned.
    if (episode.seriesId <= 0) return null
    // The sequence is lazy, so items are converted only until the first match; when several share
    // the series id, the earliest in catalog order wins.
    return catalogItems
        .mapNotNull { item ->
            when (item) {
                is SeriesDetail -> item.toSummary()
                is SeriesSummary -> item
                else -> null
            }
        }
        .firstOrNull { summary ->
            summary.seriesId == episode.seriesId && (
                !requireSameSource ||
                    summary.sourceId == episode.sourceId
                )
        }
}

fun episodeProgressNeedingUpNext(
    baseItems: Collection<ContinueWatchingItem.Episode>,
    progressItems: Collection<VodPlaybackProgress.Episode>
): List<VodPlaybackProgress.Episode> {
    // Newest base-row watch time per owner, such as 100 for a series whose base rows were watched
    // at 80 and 100.
    val latestWatchByOwner = baseItems
        .groupBy { vodSeriesOwnerKey(it.sourceId, it.seriesId, it.progressKey) }
        .mapValues { (_, episodes) -> episodes.maxOf { it.lastWatchedEpochMillis } }

    // After sorting newest first, distinctBy keeps only the newest watched, non-removed progress
    // per owner.
    return progressItems
        .asSequence()
        .filter { progress -> progress.isWatched() && !progress.removedFromHistory }
        .sortedByDescending { it.lastWatchedEpochMillis }
        .distinctBy { progress ->
            vodSeriesOwnerKey(progress.sourceId, progress.seriesId, progress.progressKey)
        }
        .filter { progress ->
            val latestWatch = latestWatchByOwner[
                vodSeriesOwnerKey(progress.sourceId, progress.seriesId, progress.progressKey)
            ]
            // Strictly newer only: with a base row at 100, progress at 150 qualifies but progress
            // at 100 does not, matching the base row kept on a tie during the merge.
            latestWatch == null || progress.lastWatchedEpochMillis > latestWatch
        }
        .toList()
}

/**
 * Merge base Continue Watching episode rows with Up-Next rows, then drop base
 * rows that are superseded by newer watched-episode progress of the same owner.
 * The result is sorted newest first and keeps one row per owner.
 */
fun mergeEpisodeContinueWatchingItems(
    baseItems: Collection<ContinueWatchingItem.Episode>,
    upNextItems: Collection<ContinueWatchingItem.Episode>,
    progressItems: Collection<VodPlaybackProgress.Episode> = emptyList()
): List<ContinueWatchingItem.Episode> {
    // Uses the same watched and not-removed filter as candidate selection, so both agree on which
    // progress counts.
    val watchedProgressByOwner = progressItems
        .asSequence()
        .filter { progress -> progress.isWatched() && !progress.removedFromHistory }
        .groupBy { vodSeriesOwnerKey(it.sourceId, it.seriesId, it.progressKey) }
    val latestWatchByOwner = watchedProgressByOwner.mapValues { (_, items) ->
        items.maxOf { it.lastWatchedEpochMillis }
    }

    val activeBaseItems = baseItems.filter { baseItem ->
        val latestWatch = latestWatchByOwner[
            vodSeriesOwnerKey(baseItem.sourceId, baseItem.seriesId, baseItem.progressKey)
        ]
        // A base row survives ties, so a base row at 100 beside progress at 100 stays, while one
        // at 90 is dropped.
        latestWatch == null || baseItem.lastWatchedEpochMillis >= latestWatch
    }
    // The sort is stable and base rows come first, so on equal timestamps distinctBy keeps the
    // base row over the Up-Next row.
    return (activeBaseItems + upNextItems)
        .sortedByDescending { it.lastWatchedEpochMillis }
        .distinctBy { vodSeriesOwnerKey(it.sourceId, it.seriesId, it.progressKey) }
}

/**
 * Resolve Up-Next episode rows for series whose latest watched progress is
 * newer than any active Continue Watching base row.
 */
suspend fun VodRepository.resolveEpisodeUpNextItems(
    baseItems: Collection<ContinueWatchingItem.Episode>,
    progressItems: Collection<VodPlaybackProgress.Episode>
): List<ContinueWatchingItem.Episode> = withContext(Dispatchers.IO) {
    val candidates = episodeProgressNeedingUpNext(baseItems, progressItems)
    // The flag given to the resolver is passed on as allowStale.
    resolveUpNextCandidates(candidates) { episode, intend ->
        getCachedUpNextEpisodeItem(episode, allowStale = intend)
    }
}

/**
 * Resolve Up-Next candidates.
 *
 * The first [UP_NEXT_PROVIDER_FALLBACK_LIMIT] candidates are resolved
 * concurrently through [resolve] with `true`; the remaining candidates are
 * resolved one by one with `false`. Unresolved candidates are dropped.
 */
suspend fun resolveUpNextCandidates(
    candidates: List<VodPlaybackProgress.Episode>,
    resolve: suspend (
        progress: VodPlaybackProgress.Episode,
        intend: Boolean
    ) -> ContinueWatchingItem.Episode?
): List<ContinueWatchingItem.Episode> = coroutineScope {
    val intentPathCandidates = candidates.take(UP_NEXT_PROVIDER_FALLBACK_LIMIT)
    val opportunisticPathCandidates = candidates.drop(UP_NEXT_PROVIDER_FALLBACK_LIMIT)

    val intentResolutions = intentPathCandidates.map { progress ->
        async(block = VodContinueWatchingProjectionResolveUpNextCandidatesProviderLookupsClosure2x1x1(resolve, progress))
    }
    val opportunisticResolutions = opportunisticPathCandidates.mapNotNull { progress ->
        resolve(progress, false)
    }
    // Rows keep candidate order within each path, but every row from the concurrent path comes
    // before any row from the sequential path.
    intentResolutions.awaitAll().filterNotNull() + opportunisticResolutions
}

// The source id is length-prefixed so that ids containing ':' cannot collide.
private fun vodSeriesOwnerKey(sourceId: String, seriesId: Int, progressKey: String): String {
    // progressKey is ignored for positive series ids, so every episode of a series shares one
    // owner; for example source "a:b" and series 7 give "3:a:b:series:7".
    if (seriesId > 0) {
        return "${sourceId.length}:$sourceId:series:$seriesId"
    }
    return "${sourceId.length}:$sourceId:episode:${progressKey.length}:$progressKey"
}
