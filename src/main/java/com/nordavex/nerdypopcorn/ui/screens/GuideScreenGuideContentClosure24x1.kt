/*
 * Watches the guide list layout and reports which channel rows are on screen, plus the first
 * item's scroll offset. Each new value, including null when no channel row is visible, goes to a
 * separate collector built with the callback, viewport memory and UI state.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.snapshotFlow
import com.nordavex.nerdypopcorn.domain.Channel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.distinctUntilChanged

// Emits the first and last visible channel index with the scroll offset whenever they change.
internal class GuideScreenGuideContentClosure24x1(
    private val guideListState: LazyListState,
    private val visibleChannels: List<Channel>,
    private val onVisibleChannelRangeChanged: (Int, Int) -> Unit,
    private val guideViewportMemory: GuideViewportMemory,
    private val state: GuideUiState,
) : suspend (CoroutineScope) -> Unit {
    /**
     * Suspends while the calling coroutine runs, since a snapshot flow never completes.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        snapshotFlow {
            // Drops items outside the channel list; with 8 channels and items 3 to 9 on screen,
            // the range becomes 3 to 7.
            val indexes = guideListState.layoutInfo.visibleItemsInfo
                .asSequence()
                .map { item -> item.index }
                .filter { index -> index in visibleChannels.indices }
                .toList()

            // Yields null when nothing qualifies. The offset is part of the Triple, so scrolling
            // within the same rows still emits.
            indexes.minOrNull()?.let { start ->
                indexes.maxOrNull()?.let { end ->
                    Triple(start, end, guideListState.firstVisibleItemScrollOffset)
                }
            }
        }
            .distinctUntilChanged()
            .collect(
                GuideScreenGuideContentClosure24x1x2(
                    onVisibleChannelRangeChanged,
                    guideViewportMemory,
                    state,
                    visibleChannels,
                )
            )
    }
}
