/*
 * A Compose dispose result that does nothing, so disposing its effect releases nothing.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.runtime.DisposableEffectResult

class PlayerScreenPlayerScreenRuntimeLambdaLambdaInlinedOnDisposeClosure276x275x1 : DisposableEffectResult {
    override fun dispose() = Unit
}
