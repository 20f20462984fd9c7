/*
 * Keeps a produced Long state at the wall-clock time, looping until the producing coroutine is
 * cancelled.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.runtime.ProduceStateScope
import com.nordavex.nerdypopcorn.data.SportsEvent
import kotlinx.coroutines.delay

internal class FavoritesScreenFavoritesScreenSportsNowClosure2x1(
    private val favoriteSportsEvents: List<SportsEvent>,
) : suspend (ProduceStateScope<Long>) -> Unit {
    // Publishes the current time, then waits until the next event start or end, at most one minute.
    override suspend operator fun invoke(scope: ProduceStateScope<Long>) {
        while (true) {
            val now = System.currentTimeMillis()
            scope.value = now
            // Start and end times are scanned in list order, nulls are skipped, and the first time
            // after now is taken.
            val next =
                favoriteSportsEvents
                    .asSequence()
                    .flatMap { event -> listOf(event.startTime, event.endTime).asSequence() }
                    .mapNotNull { it?.let { time -> sportsStartEpochMillis(time) } }
                    .firstOrNull { it > now }
            // If the next time is 5_000 ms ahead, the wait is 5_000 ms; if there is none, or it is
            // two minutes ahead, the wait is 60_000 ms.
            val delayMs = ((next ?: (now + 60_000L)) - now).coerceIn(1L, 60_000L)
            delay(delayMs)
        }
    }
}
