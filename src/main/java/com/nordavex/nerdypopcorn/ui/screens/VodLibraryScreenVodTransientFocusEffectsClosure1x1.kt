/*
 * Runs as a suspending effect that gives focus back to a pending transient target once the screen
 * is idle. It returns at once if there is no target or a menu is open. It also returns if a
 * removal or episode watch action is pending, an action or detail view is active, see-all asks to
 * defer, or nothing renderable exists. Otherwise it tries restoreFocus after each frame, and the
 * first success clears the pending target in screenState.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.runtime.withFrameNanos
import com.nordavex.nerdypopcorn.domain.ContinueWatchingItem
import com.nordavex.nerdypopcorn.domain.VodCatalogItem
import kotlinx.coroutines.CoroutineScope

internal class VodLibraryScreenVodTransientFocusEffectsClosure1x1(
    private val target: VodTransientFocusRestoreTarget,
    private val sortMenuTarget: VodSortMenuTarget?,
    private val categoryMenuOpen: Boolean,
    private val pendingContinueRemove: ContinueWatchingItem?,
    private val pendingHistoryRemove: VodCatalogItem?,
    private val pendingEpisodeWatchAction: PendingEpisodeWatchAction?,
    private val vodActionState: VodActionState,
    private val detailState: VodDetailState,
    private val seeAllLoading: Boolean,
    private val seeAllItemCount: Int,
    private val hasRenderableContent: Boolean,
    private val restoreFocus: (VodTransientFocusRestoreTarget) -> Boolean,
    private val screenState: VodLibraryScreenState,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (
            target == VodTransientFocusRestoreTarget.None ||
            sortMenuTarget != null ||
            categoryMenuOpen ||
            pendingContinueRemove != null ||
            pendingHistoryRemove != null ||
            pendingEpisodeWatchAction != null ||
            vodActionState !is VodActionState.Idle ||
            detailState !is VodDetailState.None ||
            shouldDeferVodTransientFocusRestore(target, seeAllLoading, seeAllItemCount) ||
            !hasRenderableContent
        ) {
            return
        }

        // Retry over a few frames until the target can take focus.
        repeat(4) {
            // An empty withFrameNanos block just suspends until the next frame, which gives layout
            // a chance to place the target before each try.
            withFrameNanos { }
            if (restoreFocus(target)) {
                // If all four tries fail, the target stays pending in screenState for a later run
                // of this effect.
                screenState.pendingTransientFocusRestoreTargetState.value = VodTransientFocusRestoreTarget.None
                return
            }
        }
    }
}
