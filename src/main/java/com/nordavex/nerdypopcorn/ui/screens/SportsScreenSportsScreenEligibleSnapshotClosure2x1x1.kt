/*
 * Suspend block that filters a captured event list with visibleSportsEvents, using the "all"
 * filter and the hub settings. It wraps the result in a SportsEligibleSnapshot tagged with the
 * source id and the same settings. It times the filtering, then writes the time and input size to
 * the debug log and to PerfTrace as one shared message.
 */
package com.nordavex.nerdypopcorn.ui.screens

import android.os.SystemClock
import android.util.Log
import com.nordavex.nerdypopcorn.data.SportsEvent
import com.nordavex.nerdypopcorn.perf.PerfTrace
import com.nordavex.nerdypopcorn.settings.SportsHubSettings
import kotlinx.coroutines.CoroutineScope

internal class SportsScreenSportsScreenEligibleSnapshotClosure2x1x1(
    private val sourceId: String,
    private val sportsHubSettings: SportsHubSettings,
    private val events: List<SportsEvent>
) : suspend (CoroutineScope) -> SportsEligibleSnapshot {
    override suspend fun invoke(scope: CoroutineScope): SportsEligibleSnapshot {
        val inputSize = events.size
        // elapsedRealtime is monotonic, so changes to the wall clock cannot skew the measured
        // time.
        val startedAt = SystemClock.elapsedRealtime()
        val eligible = visibleSportsEvents(events, "all", sportsHubSettings)
        val message = "stage=visibility_background elapsedMs=${SystemClock.elapsedRealtime() - startedAt} input=$inputSize"
        Log.d("SportsHub", "sports_perf_transform $message")
        PerfTrace.mark("sports_transform", message)
        return SportsEligibleSnapshot(sourceId, sportsHubSettings, eligible)
    }
}
