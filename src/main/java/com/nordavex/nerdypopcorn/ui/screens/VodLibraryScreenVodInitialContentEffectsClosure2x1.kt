/*
 * Moves focus to the library's entry content once, and only when nothing else claims the screen.
 * That means content is renderable, the continue-watching projection is ready, no detail, menu,
 * pending removal or episode action is open, and no VOD action is running.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.runtime.withFrameNanos
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal class VodLibraryScreenVodInitialContentEffectsClosure2x1(
    private val screenState: VodLibraryScreenState,
    private val hasRenderableContent: Boolean,
    private val continueWatchingProjectionReady: Boolean,
    private val requestVodEntryContentFocus: () -> Boolean
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        if (screenState.initialContentFocusAppliedState.value ||
            !hasRenderableContent ||
            !continueWatchingProjectionReady ||
            screenState.detailState.value !is VodDetailState.None ||
            screenState.categoryMenuOpenState.value ||
            screenState.sortMenuTargetState.value != null ||
            screenState.pendingContinueRemoveState.value != null ||
            screenState.pendingHistoryRemoveState.value != null ||
            screenState.pendingEpisodeWatchActionState.value != null ||
            screenState.vodActionState.value !is VodActionState.Idle
        ) {
            return
        }

        // Retry over a few frames until the entry content accepts focus.
        repeat(5) {
            withFrameNanos { }
            if (requestVodEntryContentFocus()) {
                // Setting this flag makes every later run return at the first check.
                screenState.initialContentFocusAppliedState.value = true
                return
            }
            // This wait also runs after the fifth failed try. In the worst case the loop spends
            // five frames plus 5 × 64 = 320 ms, and the flag stays false so that a later run can
            // try again.
            delay(64L)
        }
    }
}
