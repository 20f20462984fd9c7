/*
 * Delivers a channel-picker load result by building a SportsChannelPickerApply on the main
 * dispatcher. It passes along the request id, event group and state holders it was given.
 */
package com.nordavex.nerdypopcorn.ui.screens

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class SportsChannelPickerLoader(
    private val requestId: Long,
    private val eventGroup: SportsEventGroup,
    private val latestSportsPickerRequestId: androidx.compose.runtime.MutableState<Long>,
    private val preparingSportsEventGroup: androidx.compose.runtime.MutableState<SportsEventGroup?>,
    private val sportsChannelDisplayInfo: androidx.compose.runtime.MutableState<Map<String, SportsChannelDisplayInfo>>,
    private val selectedSportsEventGroup: androidx.compose.runtime.MutableState<SportsEventGroup?>,
) {
    suspend fun load(initial: SportsChannelPickerLoadResult) {
        // Main.immediate skips re-dispatching when the caller is already on the main thread. The
        // request-id check and the Compose state writes in applyIfCurrent then run on the main
        // thread, and load returns after they finish.
        withContext(Dispatchers.Main.immediate) {
            SportsChannelPickerApply(
                requestId = requestId,
                initial = initial,
                eventGroup = eventGroup,
                latestSportsPickerRequestId = latestSportsPickerRequestId,
                preparingSportsEventGroup = preparingSportsEventGroup,
                sportsChannelDisplayInfo = sportsChannelDisplayInfo,
                selectedSportsEventGroup = selectedSportsEventGroup,
            ).applyIfCurrent()
        }
    }
}
