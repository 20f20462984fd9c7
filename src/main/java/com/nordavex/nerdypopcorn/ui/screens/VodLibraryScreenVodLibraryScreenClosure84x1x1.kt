/*
 * Runs as a suspend action that clears one episode's stored progress and then logs the change at
 * debug level.
 */
package com.nordavex.nerdypopcorn.ui.screens

import android.util.Log
import com.nordavex.nerdypopcorn.data.VodProgressRepository
import com.nordavex.nerdypopcorn.domain.VodPlaybackProgress
import kotlinx.coroutines.CoroutineScope

/** Marks an episode as unwatched by clearing its stored progress. */
internal class VodLibraryScreenVodLibraryScreenClosure84x1x1(
    private val vodProgressRepository: VodProgressRepository,
    private val progressToRemove: VodPlaybackProgress.Episode,
    private val pending: PendingEpisodeWatchAction,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Only sourceId and episodeId from the progress object serve as the key. None of its other
        // fields are read here.
        vodProgressRepository.clearEpisodeProgress(
            sourceId = progressToRemove.sourceId,
            episodeId = progressToRemove.episodeId,
        )
        // Logged after clearing, so no line appears if that call throws. The ids are taken from
        // the pending action.
        Log.d(
            "NerdyVodLibrary",
            "VOD episode manual watch action=mark_unwatched " +
                "series=${pending.series.seriesId} episode=${pending.episode.episodeId}",
        )
    }
}
