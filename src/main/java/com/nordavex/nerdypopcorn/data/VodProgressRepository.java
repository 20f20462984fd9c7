package com.nordavex.nerdypopcorn.data;

import com.nordavex.nerdypopcorn.domain.ContinueWatchingItem;
import com.nordavex.nerdypopcorn.domain.VodPlaybackProgress;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.StateFlow;

/**
 * Playback progress and history for VOD, keyed by source id; the StateFlow getters expose current
 * values for observation.
 */
public interface VodProgressRepository {
    Object clearEpisodeProgress(String sourceId, int episodeId, Continuation<? super Unit> continuation);

    Object clearForSource(String sourceId, Continuation<? super Unit> continuation);

    Object exportProgressForSource(String sourceId, Continuation<? super List<VodPlaybackProgress>> continuation);

    StateFlow getEpisodeContinueWatching();

    StateFlow getEpisodeProgressById();

    StateFlow getMovieContinueWatching();

    StateFlow getMovieHistory();

    StateFlow getMovieProgressById();

    StateFlow getSeriesHistory();

    /**
     * Merging keeps existing entries alongside the given ones, unlike replaceProgressForSource,
     * which supersedes all progress for the source.
     */
    Object mergeProgressForSource(String sourceId, List<? extends VodPlaybackProgress> progress, Continuation<? super Unit> continuation);

    Object removeMovieHistory(String sourceId, int movieId, Continuation<? super Unit> continuation);

    Object removeProgress(ContinueWatchingItem item, Continuation<? super Unit> continuation);

    Object removeSeriesHistory(String sourceId, int seriesId, Continuation<? super Unit> continuation);

    Object replaceProgressForSource(String sourceId, List<? extends VodPlaybackProgress> progress, Continuation<? super Unit> continuation);

    Object saveProgress(VodPlaybackProgress progress, Continuation<? super Unit> continuation);

    /**
     * Selects which source the progress flows refer to.
     */
    Object setActiveSource(String sourceId, Continuation<? super Unit> continuation);
}
