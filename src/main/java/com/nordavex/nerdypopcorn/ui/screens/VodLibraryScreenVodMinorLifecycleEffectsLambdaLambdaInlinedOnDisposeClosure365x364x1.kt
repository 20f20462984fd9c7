/*
 * Closes the held work lease, if there is one, when the owning disposable effect is disposed.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.data.AppWorkLease
import androidx.compose.runtime.DisposableEffectResult

internal class VodLibraryScreenVodMinorLifecycleEffectsLambdaLambdaInlinedOnDisposeClosure365x364x1(
    private val lease: AppWorkLease?,
) : DisposableEffectResult {
    override fun dispose() {
        lease?.close()
    }
}
