/*
 * When disposed, removes the given observer from the owner's lifecycle, so the observer stops
 * getting lifecycle events after the effect leaves composition.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleOwner

class GuideScreenGuideContentLambdaLambdaInlinedOnDisposeClosure354x353x1(
    private val lifecycleOwner: LifecycleOwner,
    private val observer: androidx.lifecycle.LifecycleObserver
) : DisposableEffectResult {
    override fun dispose() {
        lifecycleOwner.lifecycle.removeObserver(observer)
    }
}
