/*
 * Invalidates the detail request gate when the owning disposable effect is disposed or restarts.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.runtime.DisposableEffectResult

internal class VodLibraryScreenVodMinorLifecycleEffectsLambdaLambdaInlinedOnDisposeClosure368x367x1(
    private val detailRequestGate: VodDetailRequestGate,
) : DisposableEffectResult {
    override fun dispose() {
        detailRequestGate.invalidate()
    }
}
