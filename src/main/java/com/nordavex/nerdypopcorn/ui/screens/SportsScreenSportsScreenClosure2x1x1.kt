/*
 * Polling job for the sports screen, run as a suspend block. It holds the repository, the source
 * id, the timezone and the screen's Compose state holders, and passes them all to loadSports.
 * After each call it reads response and errorMessage back from those shared states to decide
 * whether to wait and load again.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import com.nordavex.nerdypopcorn.data.SportsEventsResponse
import com.nordavex.nerdypopcorn.data.SportsRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal class SportsScreenSportsScreenClosure2x1x1(
    private val sportsRepository: SportsRepository,
    private val sourceLoaded: Boolean,
    private val timezone: String,
    private val sourceId: String,
    private val latestLoadRequestId: MutableLongState,
    private val loading: MutableState<Boolean>,
    private val errorMessage: MutableState<String?>,
    private val tuneError: MutableState<String?>,
    private val latestLoadStartedAt: MutableLongState,
    private val responseQueryKey: MutableState<String?>,
    private val response: MutableState<SportsEventsResponse?>,
    private val selectedEventGroup: MutableState<SportsEventGroup?>,
    private val preparingEventGroup: MutableState<SportsEventGroup?>,
    private val channelEnrichment: MutableState<Map<String, SportsChannelEnrichment>>,
    private val channelDisplayInfo: MutableState<Map<String, SportsChannelDisplayInfo>>
) : suspend (CoroutineScope) -> Unit {
    // Reloads every 30 seconds while the response is still refreshing or the last load failed.
    override suspend fun invoke(scope: CoroutineScope) {
        // The do/while runs the first load at once, with no wait before it, and the break below is
        // the loop's only exit.
        do {
            loadSports(
                sportsRepository,
                sourceLoaded,
                timezone,
                sourceId,
                latestLoadRequestId,
                loading,
                errorMessage,
                tuneError,
                latestLoadStartedAt,
                responseQueryKey,
                response,
                selectedEventGroup,
                preparingEventGroup,
                channelEnrichment,
                channelDisplayInfo
            )
            val current = response.value
            // A null response counts as not refreshing. So a null response with a null
            // errorMessage stops polling, while refreshing == true or any non-null error keeps it
            // going.
            val shouldRefreshAgain = current?.refreshing == true || errorMessage.value != null
            if (!shouldRefreshAgain) break
            // delay throws if the coroutine is cancelled, so cancelling the scope that runs this
            // block ends the loop during the 30 000 ms wait.
            delay(30_000)
        } while (true)
    }
}
