/*
 * Runs one startup loading stage in a given scope. It first reports a fixed stage message, then
 * watches the load state for finer import progress while the block runs. The observer is a child
 * of the passed scope, so it runs alongside the block.
 */
package com.nordavex.nerdypopcorn.data

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

internal class StartupLoadingCoordinatorRunVodOnlyStartupStageClosure2(
    private val onProgress: (StartupLoadingProgress) -> Unit,
    private val stageMessage: String,
    private val sourceLabel: String,
    private val block: suspend () -> Unit,
    private val loadState: StateFlow<VodLoadState>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        onProgress(
            StartupLoadingProgress(
                "Loading playlist...",
                stageMessage,
                sourceLabel,
                true,
            ),
        )

        // The observer starts before block, so progress that block produces reaches onProgress. It
        // has to be cancelled explicitly, because observeStartupProgress never returns by itself.
        val progressObserver = scope.launch { loadState.observeStartupProgress(sourceLabel, onProgress) }
        try {
            // If block throws, the exception propagates only after the observer has been stopped.
            block()
        } finally {
            // Stop observing progress once the stage is done, whether it succeeded or failed.
            progressObserver.cancelAndJoin()
        }
    }
}
