/*
 * When the effect is disposed, it passes null to the surface-bounds callback, the value this code
 * uses for no bounds.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.ui.geometry.Rect

class GuideScreenGuideMiniPlayerLambdaLambdaInlinedOnDisposeClosure1400x1399x1(
    private val onStablePlayerSurfaceBoundsChanged: (Rect?) -> Unit,
) : DisposableEffectResult {
    override fun dispose() {
        onStablePlayerSurfaceBoundsChanged(null)
    }
}
