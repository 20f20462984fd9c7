/*
 * Reports the compact navigation rail as hidden by calling the callback with false when the
 * disposable effect leaves composition.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.runtime.DisposableEffectResult

internal class VodLibraryScreenVodLibraryScreenContentLambdaLambdaInlinedOnDisposeClosure566x565x1(
    private val onCompactNavigationRailVisibilityChanged: (Boolean) -> Unit,
) : DisposableEffectResult {
    override fun dispose() {
        onCompactNavigationRailVisibilityChanged(false)
    }
}
