/*
 * Runs as a suspend action that deletes a continue-watching entry from storage, then clears the
 * screen's pending removal and sets the focus restore target, in that order.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.runtime.MutableState
import com.nordavex.nerdypopcorn.data.VodProgressRepository
import com.nordavex.nerdypopcorn.domain.ContinueWatchingItem
import kotlinx.coroutines.CoroutineScope

/** Removes a continue-watching entry, clears the pending removal and restores content focus. */
internal class VodLibraryScreenVodLibraryScreenClosure79x1x1(
    private val vodProgressRepository: VodProgressRepository,
    private val progress: ContinueWatchingItem,
    private val pendingContinueRemove: MutableState<ContinueWatchingItem?>,
    private val pendingTransientFocusRestoreTarget: MutableState<VodTransientFocusRestoreTarget>,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Storage removal comes first, so the pending entry is cleared only after this suspend
        // call returns. If it throws, the pending state stays as it was.
        vodProgressRepository.removeProgress(progress)
        pendingContinueRemove.value = null
        // Updates the shared focus restore target so content focus can be restored once the entry
        // is gone.
        requestVodContentFocusAfterContinueWatchingRemoval(
            pendingTransientFocusRestoreTarget = pendingTransientFocusRestoreTarget,
        )
    }
}
