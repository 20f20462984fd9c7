/*
 * Collects nullable progress values and forwards only the non-null ones to the callback, so nulls
 * from non-loading states are ignored.
 */
package com.nordavex.nerdypopcorn.data

import kotlinx.coroutines.flow.FlowCollector

internal class ProgressCollector(
    private val onProgress: (StartupLoadingProgress) -> Unit,
) : FlowCollector<StartupLoadingProgress?> {
    override suspend fun emit(value: StartupLoadingProgress?) {
        if (value != null) {
            onProgress(value)
        }
    }
}
