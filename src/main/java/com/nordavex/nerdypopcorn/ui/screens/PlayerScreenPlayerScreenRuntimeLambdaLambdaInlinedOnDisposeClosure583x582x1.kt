/*
 * Detaches a lifecycle observer from its owner when its Compose effect is disposed, so the
 * observer receives no further lifecycle events.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

class PlayerScreenPlayerScreenRuntimeLambdaLambdaInlinedOnDisposeClosure583x582x1(
    private val lifecycleOwner: LifecycleOwner,
    private val observer: LifecycleEventObserver
) : DisposableEffectResult {
    override fun dispose() {
        // Removal only works when this is the same owner and observer instance that were
        // registered.
        lifecycleOwner.lifecycle.removeObserver(observer)
    }
}
