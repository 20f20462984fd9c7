/*
 * On disposal, cancels any pending focused-item metadata fetch and clears the stored job so it is
 * not cancelled or read again.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.runtime.DisposableEffectResult

internal class VodLibraryScreenVodLibraryLifecycleEffectsLambdaLambdaInlinedOnDisposeClosure405x404x1(
    private val state: VodLibraryScreenState,
) : DisposableEffectResult {
    override fun dispose() {
        state.focusedMetadataFetchJobState.value?.cancel()
        state.focusedMetadataFetchJobState.value = null
    }
}
