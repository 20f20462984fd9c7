/*
 * Rebuilds the multi-playlist VOD home state and publishes it as one step under projectionMutex.
 * With multi-playlist off, it publishes the selected source's delegate rows directly. With it on,
 * it gets each enabled source's movie and series rows from a selected-source fallback, the
 * in-memory row cache or disk, combines them and merges the source sections. It then clears page
 * sessions for the reloaded types. The caches, mutableHomeState and page sessions are repository
 * state that this code changes, and the two key helpers decide which cached rows survive a change
 * in sources.
 */
package com.nordavex.nerdypopcorn.multiplaylist.data

import android.os.SystemClock
import android.util.Log
import com.nordavex.nerdypopcorn.domain.VodCatalogSort
import com.nordavex.nerdypopcorn.domain.VodContentType
import com.nordavex.nerdypopcorn.multiplaylist.data.MultiPlaylistVodRepository.HomeRowsCacheKey
import com.nordavex.nerdypopcorn.multiplaylist.data.MultiPlaylistVodRepository.SourceCacheKey
import com.nordavex.nerdypopcorn.perf.PerfTrace
import com.nordavex.nerdypopcorn.xtream.PlaylistContentType
import kotlinx.coroutines.sync.withLock

// Combines selected multi-playlist rows after browse data changes.
internal suspend fun MultiPlaylistVodRepository.refreshProjectionLocked(
    forceDiskRead: Boolean,
    requestedContentType: VodContentType?,
    reason: String,
    movieSort: VodCatalogSort,
    seriesSort: VodCatalogSort,
) {
    // Cache clearing, pruning, loading and publishing all run under one lock, so concurrent
    // refreshes run one after another. pageMutex is only taken while this lock is held, which
    // gives the lock order projection, then page.
    projectionMutex.withLock {
        // Only clear the cache side for the requested content type (both when none is requested).
        if (forceDiskRead) {
            // Example: requestedContentType = Movie clears only the movie cache, Series clears
            // only the series cache, and null clears both. The same tests decide shouldLoadMovies
            // and shouldLoadSeries below.
            if (requestedContentType != VodContentType.Series) {
                movieHomeRowsCache.clear()
            }
            if (requestedContentType != VodContentType.Movie) {
                seriesHomeRowsCache.clear()
            }
        }
        // Browse rows were released for playback; do not rebuild browse projections.
        if (browseRowsReleasedForPlayback) return@withLock
        // elapsedRealtime is monotonic, so the logged elapsedMs is not affected by wall-clock
        // changes.
        val projectionStartedAtMillis = SystemClock.elapsedRealtime()
        // Multi-playlist mode loads the active source contexts; otherwise the selected source's rows are published directly.
        val sourceContexts = if (xtreamRepository.multiPlaylistEnabled.value) {
            xtreamRepository.activeMultiPlaylistVodSourceContexts()
        } else {
            // For a disabled type, takeIf gives null and orEmpty turns it into empty collections.
            // That type is then published with no rows and its enabled flag set to false.
            val moviesEnabled = selectedSourceIncludes(PlaylistContentType.Movies)
            val seriesEnabled = selectedSourceIncludes(PlaylistContentType.TvShows)
            publishHomeState(
                MultiPlaylistVodHomeState(
                    movies = MultiPlaylistVodContentHomeState(
                        delegate.movieCategories.value.takeIf { moviesEnabled }.orEmpty(),
                        delegate.movieItemsByCategory.value.takeIf { moviesEnabled }.orEmpty(),
                        delegate.movieItemCountsByCategory.value.takeIf { moviesEnabled }.orEmpty(),
                        moviesEnabled,
                    ),
                    series = MultiPlaylistVodContentHomeState(
                        delegate.seriesCategories.value.takeIf { seriesEnabled }.orEmpty(),
                        delegate.seriesItemsByCategory.value.takeIf { seriesEnabled }.orEmpty(),
                        delegate.seriesItemCountsByCategory.value.takeIf { seriesEnabled }.orEmpty(),
                        seriesEnabled,
                    ),
                    isReady = true,
                ),
            )
            // Page sessions of both content types are reset for the single-source state.
            pageMutex.withLock {
                moviePageSessions.clear()
                seriesPageSessions.clear()
            }
            // This early exit skips cache pruning, the combined projection and the diagnostics
            // logging.
            return@withLock
        }
        // movieContexts/seriesContexts may overlap when a source enables both content types.
        val movieContexts = sourceContexts.filter { it.source.contentSelection.movies }
        // The same context can appear in both lists, each keyed into its own cache.
        val seriesContexts = sourceContexts.filter { it.source.contentSelection.tvShows }
        // Only the requested content type is loaded; both are loaded when none is requested.
        val shouldLoadMovies = requestedContentType != VodContentType.Series
        // Series stay untouched when movies are requested.
        val shouldLoadSeries = requestedContentType != VodContentType.Movie
        val currentHomeState = mutableHomeState.value
        // This is null when no source is selected; the fallback lookups receive it as is.
        val selectedSourceId = xtreamRepository.source.value?.id
        // Rebuild the allowed cache key sets so stale home rows disappear when sources change.
        val enabledMovieSourceCacheKeys = movieContexts.mapTo(linkedSetOf()) { context ->
            SourceCacheKey(context.source.id, context.cacheKey)
        }
        val enabledSeriesSourceCacheKeys = seriesContexts.mapTo(linkedSetOf()) { context ->
            SourceCacheKey(context.source.id, context.cacheKey)
        }
        // removeAll on the keys view removes the map entries themselves. Example: if source A is
        // disabled, every cached movie entry whose sourceCacheKey is (A, its cacheKey) is dropped,
        // whatever its sort.
        movieHomeRowsCache.keys.removeAll { cacheKey ->
            isStaleKey(enabledMovieSourceCacheKeys, cacheKey)
        }
        seriesHomeRowsCache.keys.removeAll { cacheKey ->
            isStaleKey(enabledSeriesSourceCacheKeys, cacheKey)
        }
        // Diagnostics counters: rows read from disk and rows found in the in-memory cache.
        var cacheReadCount = 0
        // These counters only feed the log and trace lines at the end.
        var rowsCacheMemoryHits = 0
        // Rows for each source are looked up in order. First comes the selected-source fallback
        // (skipped on forceDiskRead), bounded to 24 previews and written into the cache. Next is
        // the memory cache, counted as a hit. Last is a disk read with arguments 15 and 24,
        // counted and then cached. Cache capacity is derived from the number of enabled movie
        // source keys.
        val movieCatalogs = if (shouldLoadMovies) {
            movieContexts.mapNotNull { context ->
                val homeRowsKey = HomeRowsCacheKey(
                    context.source.id,
                    context.cacheKey,
                    movieSort,
                )
                val rows = (if (!forceDiskRead) {
                    selectedMovieRowsFallback(context.source.id, selectedSourceId)
                        ?.withBoundedMultiPlaylistPreviews(24)
                        ?.also { fallbackRows ->
                            cacheHomeRows(
                                movieHomeRowsCache,
                                homeRowsKey,
                                fallbackRows,
                                homeRowsCacheCapacity(enabledMovieSourceCacheKeys.size),
                            )
                        }
                } else {
                    // When forceDiskRead is set, the movie cache was cleared at the top under the
                    // same condition that sets shouldLoadMovies. The memory lookup therefore
                    // normally misses, and rows come from disk.
                    null
                }) ?: movieHomeRowsCache[homeRowsKey]?.also { rowsCacheMemoryHits += 1 }
                    ?: homeCacheStore.readMultiPlaylistMovieHomeRows(
                        context.cacheKey,
                        context.source.id,
                        movieSort,
                        15,
                        24,
                    )?.also { cacheReadCount += 1 }?.also { value ->
                        cacheHomeRows(movieHomeRowsCache, homeRowsKey, value, homeRowsCacheCapacity(enabledMovieSourceCacheKeys.size))
                    }
                // A source with no rows from any of the three places is dropped by mapNotNull and
                // adds nothing to the combined rows or its catalog entry.
                if (rows == null) {
                    null
                } else {
                    MultiPlaylistVodSourceCatalog(context.source, rows)
                }
            }
        } else {
            emptyList()
        }
        // This mirrors the movie path using the series fallback, cache, disk reader, sort and
        // capacity.
        val seriesCatalogs = if (shouldLoadSeries) {
            seriesContexts.mapNotNull { context ->
                val homeRowsKey = HomeRowsCacheKey(
                    context.source.id,
                    context.cacheKey,
                    seriesSort,
                )
                val rows = (if (!forceDiskRead) {
                    selectedSeriesRowsFallback(context.source.id, selectedSourceId)
                        ?.withBoundedMultiPlaylistPreviews(24)
                        ?.also { fallbackRows ->
                            cacheHomeRows(
                                seriesHomeRowsCache,
                                homeRowsKey,
                                fallbackRows,
                                homeRowsCacheCapacity(enabledSeriesSourceCacheKeys.size),
                            )
                        }
                } else {
                    null
                }) ?: seriesHomeRowsCache[homeRowsKey]?.also { rowsCacheMemoryHits += 1 }
                    ?: homeCacheStore.readMultiPlaylistSeriesHomeRows(
                        context.cacheKey,
                        context.source.id,
                        seriesSort,
                        15,
                        24,
                    )?.also { cacheReadCount += 1 }?.also { value ->
                        cacheHomeRows(seriesHomeRowsCache, homeRowsKey, value, homeRowsCacheCapacity(enabledSeriesSourceCacheKeys.size))
                    }
                if (rows == null) {
                    null
                } else {
                    MultiPlaylistVodSourceCatalog(context.source, rows)
                }
            }
        } else {
            emptyList()
        }
        // Merge per-source rows into the unified multi-playlist tab rows.
        val movieRows = if (shouldLoadMovies) {
            combineMultiPlaylistMovieHomeRows(movieCatalogs)
        } else {
            // Null marks this type as not reloaded, so the publish below keeps the current movie
            // state.
            null
        }
        val seriesRows = if (shouldLoadSeries) {
            combineMultiPlaylistSeriesHomeRows(seriesCatalogs)
        } else {
            null
        }
        // Source buckets use current contexts so disabled/removed sources disappear from the source row.
        val sourceSections = mergeSourceSections(
            currentHomeState.sourceSections,
            sourceContexts.map { it.source },
            if (shouldLoadMovies) movieCatalogs else null,
            if (shouldLoadSeries) seriesCatalogs else null,
        )
        // Content types that were not reloaded keep their current state.
        publishHomeState(
            MultiPlaylistVodHomeState(
                movies = movieRows?.toContentHomeState(
                    VodContentType.Movie,
                    favoritesState.combinedFavoriteMovies.value.size,
                ) ?: currentHomeState.movies,
                series = seriesRows?.toContentHomeState(
                    VodContentType.Series,
                    favoritesState.combinedFavoriteSeries.value.size,
                ) ?: currentHomeState.series,
                sourceSections = sourceSections,
                isReady = currentHomeState.isReady || movieRows != null || seriesRows != null,
            ),
        )
        // Page sessions are cleared after the new state is published, so paging restarts from the
        // rebuilt rows. Sessions of a type that was not reloaded are kept.
        pageMutex.withLock {
            // Reset page sessions for the content types that were reloaded.
            if (shouldLoadMovies) moviePageSessions.clear()
            if (shouldLoadSeries) seriesPageSessions.clear()
        }
        // currentHomeState was read before publishing, so a type that was not reloaded reports its
        // previous category count.
        val movieCategories = movieRows?.categories ?: currentHomeState.movies.categories
        val seriesCategories = seriesRows?.categories ?: currentHomeState.series.categories
        val elapsedMillis = SystemClock.elapsedRealtime() - projectionStartedAtMillis
        // The log line and the trace mark report the same reason, source count, category counts,
        // disk reads, memory hits and elapsed time.
        Log.d(
            "MultiPlaylistVod",
            "multi_playlist_vod_home_ready reason=$reason sources=${sourceContexts.size} movieCategories=${movieCategories.size} seriesCategories=${seriesCategories.size} diskReads=$cacheReadCount memoryHits=$rowsCacheMemoryHits elapsedMs=$elapsedMillis",
        )
        PerfTrace.mark(
            "multi_playlist_vod_home_ready",
            "reason=$reason sources=${sourceContexts.size} movies=${movieCategories.size} series=${seriesCategories.size} diskReads=$cacheReadCount memoryHits=$rowsCacheMemoryHits elapsedMs=$elapsedMillis",
        )
    }
}

/**
 * A cached home-rows key is stale once its source and cache key are no longer among the enabled
 * ones; a retained key is one that is still enabled.
 */
internal fun isStaleKey(enabledSourceCacheKeys: Set<SourceCacheKey>, key: HomeRowsCacheKey): Boolean =
    key.sourceCacheKey !in enabledSourceCacheKeys

/**
 * This is the exact complement of isStaleKey, so every key is either stale or retained for a given
 * enabled set, never both.
 */
internal fun isRetainedKey(enabledSourceCacheKeys: Set<SourceCacheKey>, key: HomeRowsCacheKey): Boolean =
    !isStaleKey(enabledSourceCacheKeys, key)
