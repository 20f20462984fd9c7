/*
 * Collects visible-range triples from a flow, skipping null. Each triple's first two values are
 * forwarded to onVisibleChannelRangeChanged. The whole triple is recorded in guideViewportMemory
 * with the source, category, density and channel list.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.domain.Channel
import kotlinx.coroutines.flow.FlowCollector

internal class GuideScreenGuideContentClosure24x1x2(
    private val onVisibleChannelRangeChanged: (Int, Int) -> Unit,
    private val guideViewportMemory: GuideViewportMemory,
    private val state: GuideUiState,
    private val visibleChannels: List<Channel>,
) : FlowCollector<Triple<Int, Int, Int>?> {
    override suspend fun emit(value: Triple<Int, Int, Int>?) {
        if (value == null) return
        onVisibleChannelRangeChanged(value.first, value.second)
        // The third value is passed before the second here, so the record argument order differs
        // from the triple's order.
        guideViewportMemory.record(
            state.source?.id,
            state.selectedCategoryId,
            state.guideSettings.density,
            visibleChannels,
            value.first,
            value.third,
            value.second,
        )
    }
}
