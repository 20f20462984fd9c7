/*
 * Reports that the menu has lost focus by calling onMenuFocusChanged(false) when its effect is
 * disposed.
 */
package com.nordavex.nerdypopcorn.ui.components

import androidx.compose.runtime.DisposableEffectResult

class NerdyNavigationDrawerNerdyNavigationShellLambdaLambdaInlinedOnDisposeClosure39x38x1(
    private val onMenuFocusChanged: (Boolean) -> Unit,
) : DisposableEffectResult {
    override fun dispose() {
        onMenuFocusChanged(false)
    }
}
