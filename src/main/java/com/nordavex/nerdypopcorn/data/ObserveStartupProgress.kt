/*
 * Turns each load-state update into startup progress text for the callback, producing a value only
 * while the status is LOADING and import progress is present.
 */
package com.nordavex.nerdypopcorn.data

import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

internal suspend fun StateFlow<VodLoadState>.observeStartupProgress(
    sourceLabel: String,
    onProgress: (StartupLoadingProgress) -> Unit,
) {
    // Other states map to null, which ProgressCollector drops; distinctUntilChanged passes on only
    // values that differ from the one before. Collecting a StateFlow never completes, so this runs
    // until cancelled.
    map { state ->
        state.importProgress
            ?.takeIf { state.status == VodLoadStatus.LOADING }
            ?.let { importProgress ->
                StartupLoadingProgress(
                    "Loading playlist...",
                    importProgress.stageLabel,
                    "$sourceLabel · ${importProgress.progressMessage}",
                    true,
                )
            }
    }.distinctUntilChanged().collect(ProgressCollector(onProgress))
}
