/*
 * Wraps a VodProgressRepository. Each write goes to the delegate first, with the VOD category
 * rewritten by withProviderVodCategory where the method applies it, and is then followed by a
 * rebuild of combined views across the active playlist sources. Per-source flows are forwarded
 * unchanged. Six private state flows hold the merged continue-watching lists, history lists and
 * keyed progress maps, and refreshCombined rewrites them under one mutex. A collector started at
 * construction reruns that rebuild whenever the source set, the active playlist ids, the
 * multi-playlist switch or any delegate flow emits, so combined state follows changes made outside
 * this class too.
 */
package com.nordavex.nerdypopcorn.multiplaylist.data

import com.nordavex.nerdypopcorn.data.VodProgressRepository
import com.nordavex.nerdypopcorn.domain.ContinueWatchingItem
import com.nordavex.nerdypopcorn.domain.SeriesSummary
import com.nordavex.nerdypopcorn.domain.VodPlaybackProgress
import com.nordavex.nerdypopcorn.domain.toContinueWatchingItem
import com.nordavex.nerdypopcorn.domain.toMovieHistorySummary
import com.nordavex.nerdypopcorn.domain.toSeriesHistorySummaries
import com.nordavex.nerdypopcorn.multiplaylist.domain.QualifiedVodItemKey
import com.nordavex.nerdypopcorn.multiplaylist.domain.QualifiedVodItemKind
import com.nordavex.nerdypopcorn.xtream.XtreamRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Implements both the per-source repository contract and the combined-state contract, so it can
 * stand wherever the delegate was used.
 */
class MultiPlaylistVodProgressRepository(
    private val delegate: VodProgressRepository,
    private val xtreamRepository: XtreamRepository,
) : VodProgressRepository, MultiPlaylistVodProgressState {
    override val multiPlaylistEnabled: StateFlow<Boolean> = xtreamRepository.multiPlaylistEnabled
    /**
     * The collector runs in this scope. SupervisorJob keeps one failed child from cancelling the
     * scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val mutableCombinedMovieContinueWatching = MutableStateFlow<List<ContinueWatchingItem.Movie>>(emptyList())
    private val mutableCombinedEpisodeContinueWatching = MutableStateFlow<List<ContinueWatchingItem.Episode>>(emptyList())
    /**
     * History lists and keyed maps are held with loose element types and exposed below through
     * unchecked casts. Generics are erased, so nothing checks elements at runtime. Only
     * MovieSummary, SeriesSummary and the matching VodPlaybackProgress values may be written into
     * these flows.
     */
    private val mutableCombinedMovieHistory = MutableStateFlow<List<Any>>(emptyList())
    private val mutableCombinedSeriesHistory = MutableStateFlow<List<Any>>(emptyList())
    private val mutableCombinedMovieProgressByKey = MutableStateFlow<Map<String, Any>>(emptyMap())
    private val mutableCombinedEpisodeProgressByKey = MutableStateFlow<Map<String, Any>>(emptyMap())
    /**
     * refreshCombined runs both from the collector and after every write. This mutex makes those
     * rebuilds take turns, so their writes to the six flows never interleave.
     */
    private val refreshMutex = Mutex()
    override val combinedMovieContinueWatching: StateFlow<List<ContinueWatchingItem.Movie>> = mutableCombinedMovieContinueWatching.asStateFlow()
    override val combinedEpisodeContinueWatching: StateFlow<List<ContinueWatchingItem.Episode>> = mutableCombinedEpisodeContinueWatching.asStateFlow()
    @Suppress("UNCHECKED_CAST")
    override val combinedMovieHistory: StateFlow<List<com.nordavex.nerdypopcorn.domain.MovieSummary>> = mutableCombinedMovieHistory.asStateFlow() as StateFlow<List<com.nordavex.nerdypopcorn.domain.MovieSummary>>
    @Suppress("UNCHECKED_CAST")
    override val combinedSeriesHistory: StateFlow<List<SeriesSummary>> = mutableCombinedSeriesHistory.asStateFlow() as StateFlow<List<SeriesSummary>>
    @Suppress("UNCHECKED_CAST")
    override val combinedMovieProgressByKey: StateFlow<Map<String, VodPlaybackProgress.Movie>> = mutableCombinedMovieProgressByKey.asStateFlow() as StateFlow<Map<String, VodPlaybackProgress.Movie>>
    @Suppress("UNCHECKED_CAST")
    override val combinedEpisodeProgressByKey: StateFlow<Map<String, VodPlaybackProgress.Episode>> = mutableCombinedEpisodeProgressByKey.asStateFlow() as StateFlow<Map<String, VodPlaybackProgress.Episode>>

    /**
     * combine emits only after every upstream has emitted once. No rebuild starts here until all
     * three source flows and at least one delegate flow have produced a value.
     */
    init {
        // The delegate flows are mapped to Unit because only the fact of a change matters.
        // collectLatest cancels a rebuild still in progress when a newer emission arrives, and
        // withLock releases the mutex on that cancellation.
        scope.launch {
            // Recompute whenever the active sources change or any stored progress changes.
            combine(
                xtreamRepository.sources,
                xtreamRepository.activePlaylistIds,
                xtreamRepository.multiPlaylistEnabled,
            ) { sources, activeIds, enabled ->
                activeVodSources(sources, activeIds, enabled)
            }.combine(
                merge(
                    delegate.movieContinueWatching.map { },
                    delegate.episodeContinueWatching.map { },
                    delegate.movieHistory.map { },
                    delegate.seriesHistory.map { },
                    delegate.movieProgressById.map { },
                    delegate.episodeProgressById.map { },
                ),
            ) { active, _ -> active }.collectLatest { active ->
                refreshCombined(active.movieSourceIds, active.seriesSourceIds, multiPlaylistEnabled.value)
            }
        }
    }

    /**
     * Per-source reads go straight to the delegate and are unaffected by the combined state.
     */
    override val movieContinueWatching get() = delegate.movieContinueWatching
    override val episodeContinueWatching get() = delegate.episodeContinueWatching
    override val movieHistory get() = delegate.movieHistory
    override val seriesHistory get() = delegate.seriesHistory
    override val movieProgressById get() = delegate.movieProgressById
    override val episodeProgressById get() = delegate.episodeProgressById

    /**
     * The rebuild runs after the delegate write, so it reads the store with the new entry. The
     * delegate's own flows changing also wakes the collector, and the mutex serializes both
     * rebuilds.
     */
    override suspend fun saveProgress(progress: VodPlaybackProgress) {
        delegate.saveProgress(progress.withProviderVodCategory())
        refreshCombined()
    }

    override suspend fun removeProgress(item: ContinueWatchingItem) {
        delegate.removeProgress(item.withProviderVodCategory())
        refreshCombined()
    }

    override suspend fun removeMovieHistory(sourceId: String, movieStreamId: Int) {
        delegate.removeMovieHistory(sourceId, movieStreamId)
        refreshCombined()
    }

    override suspend fun removeSeriesHistory(sourceId: String, seriesId: Int) {
        delegate.removeSeriesHistory(sourceId, seriesId)
        refreshCombined()
    }

    override suspend fun clearEpisodeProgress(sourceId: String, seriesId: Int) {
        delegate.clearEpisodeProgress(sourceId, seriesId)
        refreshCombined()
    }

    /**
     * When multi-playlist mode is off, the rebuild after this call copies the delegate's flows as
     * they stand once the active source has changed.
     */
    override suspend fun setActiveSource(sourceId: String?) {
        delegate.setActiveSource(sourceId)
        refreshCombined()
    }

    /**
     * Export passes through without the category rewrite that imports apply.
     */
    override suspend fun exportProgressForSource(sourceId: String): List<VodPlaybackProgress> =
        delegate.exportProgressForSource(sourceId)

    /**
     * Each imported entry is rewritten with withProviderVodCategory before it reaches the
     * delegate, as in saveProgress.
     */
    override suspend fun replaceProgressForSource(sourceId: String, progress: List<VodPlaybackProgress>) {
        delegate.replaceProgressForSource(sourceId, progress.map(VodPlaybackProgress::withProviderVodCategory))
        refreshCombined()
    }

    override suspend fun mergeProgressForSource(sourceId: String, progress: List<VodPlaybackProgress>) {
        delegate.mergeProgressForSource(sourceId, progress.map(VodPlaybackProgress::withProviderVodCategory))
        refreshCombined()
    }

    override suspend fun clearForSource(sourceId: String) {
        delegate.clearForSource(sourceId)
        refreshCombined()
    }

    /**
     * Defaults are read at call time, and currentActiveVodSources is evaluated once for each
     * defaulted list, so the two lists come from separate reads. The collector passes its own
     * values instead, taken from the emission that triggered it.
     */
    internal suspend fun refreshCombined(
        movieSourceIds: List<String> = currentActiveVodSources().movieSourceIds,
        seriesSourceIds: List<String> = currentActiveVodSources().seriesSourceIds,
        enabled: Boolean = xtreamRepository.multiPlaylistEnabled.value,
    ) {
        refreshMutex.withLock {
            // In single-playlist mode each list mirrors the delegate's current value, gated by the
            // current source's content selection. A null source or selection counts as not
            // selected and gives an empty list. The keyed maps are emptied in this mode.
            if (!enabled) {
                val selection = xtreamRepository.source.value?.contentSelection
                mutableCombinedMovieContinueWatching.value = if (selection?.movies == true) delegate.movieContinueWatching.value else emptyList()
                mutableCombinedEpisodeContinueWatching.value = if (selection?.tvShows == true) delegate.episodeContinueWatching.value else emptyList()
                mutableCombinedMovieHistory.value = if (selection?.movies == true) delegate.movieHistory.value else emptyList()
                mutableCombinedSeriesHistory.value = if (selection?.tvShows == true) delegate.seriesHistory.value else emptyList()
                mutableCombinedMovieProgressByKey.value = emptyMap()
                mutableCombinedEpisodeProgressByKey.value = emptyMap()
                return
            }

            // Each distinct source is exported once, even when it appears in both lists. For
            // example, movie ids [a, b] and series ids [b] give exports for a and b only.
            val progressBySource = (movieSourceIds + seriesSourceIds).distinct().associateWith { sourceId ->
                delegate.exportProgressForSource(sourceId)
            }
            // Movie entries come only from movie sources and episodes only from series sources, so
            // a source listed only for movies contributes no episodes.
            val movieProgress = movieSourceIds.flatMap { sourceId ->
                progressBySource[sourceId].orEmpty().filterIsInstance<VodPlaybackProgress.Movie>()
            }
            val episodeProgress = seriesSourceIds.flatMap { sourceId ->
                progressBySource[sourceId].orEmpty().filterIsInstance<VodPlaybackProgress.Episode>()
            }

            // Lists are sorted newest first by last watch time across all sources, not per source. The
            // filterIsInstance that follows keeps the declared element type once the items have
            // been projected.
            val projectedContinueWatching = movieProgress
                .filter { it.isContinueWatchingEligible() }
                .map { it.toContinueWatchingItem().projectVodCategory() }
                .sortedByDescending { it.lastWatchedEpochMillis }
            // Example: a movie watched at 3000 from source b is placed before one watched at 2000
            // from source a, whatever the order of the source ids.
            mutableCombinedMovieContinueWatching.value = projectedContinueWatching.filterIsInstance<ContinueWatchingItem.Movie>()
            mutableCombinedEpisodeContinueWatching.value = episodeProgress
                .filter { it.isContinueWatchingEligible() }
                .map { it.toContinueWatchingItem().projectVodCategory() }
                .sortedByDescending { it.lastWatchedEpochMillis }
                .filterIsInstance<ContinueWatchingItem.Episode>()

            // Each movie is paired with its summary so the sort uses the progress's
            // lastWatchedEpochMillis; the pair is then dropped back to the summary. Entries
            // flagged removedFromHistory are excluded here, while continue watching does not test
            // that flag.
            mutableCombinedMovieHistory.value = movieSourceIds
                .flatMap { sourceId ->
                    progressBySource[sourceId].orEmpty()
                        .filterIsInstance<VodPlaybackProgress.Movie>()
                        .filter { it.isHistoryEligible() && !it.removedFromHistory }
                        .map { it to it.toMovieHistorySummary().projectForVodSource(sourceId) }
                }
                .sortedByDescending { it.first.lastWatchedEpochMillis }
                .map { it.second }

            // Summaries are built per source by toSeriesHistorySummaries and concatenated in
            // seriesSourceIds order. Unlike the other lists, there is no sort across sources.
            mutableCombinedSeriesHistory.value = seriesSourceIds
                .flatMap { sourceId ->
                    progressBySource[sourceId].orEmpty()
                        .filterIsInstance<VodPlaybackProgress.Episode>()
                        .toSeriesHistorySummaries()
                        .map { it.projectForVodSource(sourceId) }
                }

            // Keys encode source, kind and item id, so equal ids in two playlists stay separate.
            // If two entries share a key, associateBy keeps the last one.
            mutableCombinedMovieProgressByKey.value = movieProgress
                .filterNot { it.removedFromHistory }
                .associateBy { QualifiedVodItemKey(it.sourceId, QualifiedVodItemKind.Movie, it.movieStreamId).encode() }
            mutableCombinedEpisodeProgressByKey.value = episodeProgress
                .filterNot { it.removedFromHistory }
                .associateBy { QualifiedVodItemKey(it.sourceId, QualifiedVodItemKind.Episode, it.episodeId).encode() }
        }
    }

    /**
     * Reads each repository flow's current value separately, so the result reflects the latest
     * state of each flow rather than one snapshot taken together.
     */
    private fun currentActiveVodSources() = activeVodSources(
        sources = xtreamRepository.sources.value,
        activeSourceIds = xtreamRepository.activePlaylistIds.value,
        mixed = xtreamRepository.multiPlaylistEnabled.value,
    )
}
