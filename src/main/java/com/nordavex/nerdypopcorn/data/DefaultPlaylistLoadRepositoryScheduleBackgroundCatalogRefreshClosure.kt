/*
 * Runs the repository's VOD catalog stages for one playlist source in the background. It starts
 * from the given counts and content selection, pushes the resulting counts into completion
 * progress for the same session, and logs the outcome with the elapsed time.
 */
package com.nordavex.nerdypopcorn.data

import android.os.SystemClock
import android.util.Log
import com.nordavex.nerdypopcorn.xtream.PlaylistContentSelection
import kotlinx.coroutines.CoroutineScope

internal class DefaultPlaylistLoadRepositoryScheduleBackgroundCatalogRefreshClosure(
    private val sourceId: String,
    private val progressSession: Long,
    private val repository: DefaultPlaylistLoadRepository,
    private val initialCounts: PlaylistLoadCounts,
    private val contentSelection: PlaylistContentSelection
) : suspend (CoroutineScope) -> Unit {

    /**
     * Loads the VOD catalog stages in the background, updates the completion
     * progress and logs the outcome.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        // elapsedRealtime is monotonic, so a change to the wall clock cannot skew elapsedMs; a
        // start of 10000 and an end of 12500 log elapsedMs=2500.
        val startedAt = SystemClock.elapsedRealtime()
        // Activation is read once and used only in the scheduling log line; it does not change
        // what gets loaded.
        val deviceActivated = repository.deviceActivationRepository
            .activationState
            .value
            .isActivated
        Log.i(
            "PlaylistLoadRepository",
            "Background VOD playlist refresh scheduled sourceId=$sourceId session=$progressSession" +
                " activated=$deviceActivated"
        )
        // "playlist" and null are passed as the last two arguments, and only the counts of the
        // result are used.
        val counts = repository.loadVodCatalogStages(
            sourceId,
            progressSession,
            initialCounts,
            "playlist",
            contentSelection,
            null
        ).counts
        // Progress is updated before logging, so it happens whether or not warnings were reported.
        repository.updateCompletionProgress(counts, progressSession)
        if (counts.hasWarnings) {
            Log.i(
                "PlaylistLoadRepository",
                "Background VOD playlist refresh completed with warnings sourceId=$sourceId" +
                    " session=$progressSession movies=${counts.movies}" +
                    " tvShows=${counts.tvShows} warnings=${counts.warnings.size}" +
                    " elapsedMs=${(SystemClock.elapsedRealtime() - startedAt)}"
            )
        } else {
            Log.i(
                "PlaylistLoadRepository",
                "Background VOD playlist refresh completed sourceId=$sourceId" +
                    " session=$progressSession movies=${counts.movies}" +
                    " tvShows=${counts.tvShows}" +
                    " elapsedMs=${(SystemClock.elapsedRealtime() - startedAt)}"
            )
        }
    }
}
