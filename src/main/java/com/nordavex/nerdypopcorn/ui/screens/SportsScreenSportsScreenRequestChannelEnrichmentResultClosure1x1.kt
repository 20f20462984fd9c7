/*
 * Records a channel picker load result for one event group by storing it, flagged true, in the
 * shared channelEnrichment map under the group's id.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class SportsScreenSportsScreenRequestChannelEnrichmentResultClosure1x1(
    private val eventGroup: SportsEventGroup,
    private val channelEnrichment: MutableState<Map<String, SportsChannelEnrichment>>
) : suspend (SportsChannelPickerLoadResult) -> Unit {
    override suspend operator fun invoke(result: SportsChannelPickerLoadResult) {
        // Compose state is updated on the main thread.
        withContext(Dispatchers.Main.immediate) {
            val state: MutableState<Map<String, SportsChannelEnrichment>> =
                channelEnrichment
            // A new map is assigned rather than mutated in place, so the state sees a changed
            // value; any earlier entry for the same id is replaced.
            state.value = state.value + (
                eventGroup.id to SportsChannelEnrichment(
                    true,
                    result
                )
            )
        }
    }
}
