/*
 * Runs as a suspend action that stores an episode's completed progress and then writes a debug log
 * line.
 */
package com.nordavex.nerdypopcorn.ui.screens

import android.util.Log
import com.nordavex.nerdypopcorn.data.VodProgressRepository
import com.nordavex.nerdypopcorn.domain.VodPlaybackProgress
import kotlinx.coroutines.CoroutineScope

/** Marks an episode as watched by saving its completed progress. */
internal class VodLibraryScreenVodLibraryScreenClosure83x1x1(
    private val vodProgressRepository: VodProgressRepository,
    private val completedProgress: VodPlaybackProgress.Episode,
    private val pending: PendingEpisodeWatchAction,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // The progress object is saved exactly as given. The log line below runs only if saving
        // returns without throwing.
        vodProgressRepository.saveProgress(completedProgress)
        // The series and episode ids come from the pending action, not from the saved progress
        // object.
        Log.d(
            "NerdyVodLibrary",
            "VOD episode manual watch action=mark_watched " +
                "series=${pending.series.seriesId} episode=${pending.episode.episodeId}",
        )
    }
}
