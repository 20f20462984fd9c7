/*
 * Runs prepareEligibleSportsWindows over the snapshot's events and wraps the resulting windows
 * with the snapshot's source id and settings and the timezone. The time used is
 * statusNowEpochMillis as read when the block runs, and liveScores is passed straight through.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.runtime.MutableLongState
import com.nordavex.nerdypopcorn.data.SportsLiveScore
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive

internal class SportsScreenSportsScreenPreparedPresentationClosure2x1x1(
    private val snapshot: SportsEligibleSnapshot,
    private val timezone: String,
    private val liveScores: List<SportsLiveScore>,
    private val statusNowEpochMillis: MutableLongState
) : suspend (CoroutineScope) -> SportsPreparedPresentation {
    override suspend operator fun invoke(coroutineScope: CoroutineScope): SportsPreparedPresentation {
        // Once this job is cancelled, ensureActive throws CancellationException through the
        // callback, so no presentation is built.
        val context = coroutineContext
        // The window preparation checks for cancellation while it works.
        val windows = prepareEligibleSportsWindows(
            snapshot.events,
            timezone,
            statusNowEpochMillis.longValue,
            liveScores
        ) { context.ensureActive() }
        return SportsPreparedPresentation(
            snapshot.sourceId,
            snapshot.settings,
            timezone,
            windows
        )
    }
}
