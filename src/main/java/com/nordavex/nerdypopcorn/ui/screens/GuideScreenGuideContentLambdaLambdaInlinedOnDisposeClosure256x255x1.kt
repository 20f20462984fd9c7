/*
 * When disposed, reports false to onCompactNavigationRailVisibilityChanged, so the rail is marked
 * hidden when the effect leaves composition.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.runtime.DisposableEffectResult

class GuideScreenGuideContentLambdaLambdaInlinedOnDisposeClosure256x255x1(
    private val onCompactNavigationRailVisibilityChanged: (Boolean) -> Unit
) : DisposableEffectResult {
    override fun dispose() {
        onCompactNavigationRailVisibilityChanged(false)
    }
}
