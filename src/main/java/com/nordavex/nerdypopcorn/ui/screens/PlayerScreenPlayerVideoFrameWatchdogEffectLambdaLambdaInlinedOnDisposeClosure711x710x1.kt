/*
 * A dispose result that holds nothing and does nothing when disposed.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.runtime.DisposableEffectResult

class PlayerScreenPlayerVideoFrameWatchdogEffectLambdaLambdaInlinedOnDisposeClosure711x710x1 : DisposableEffectResult {
    override fun dispose() = Unit
}
