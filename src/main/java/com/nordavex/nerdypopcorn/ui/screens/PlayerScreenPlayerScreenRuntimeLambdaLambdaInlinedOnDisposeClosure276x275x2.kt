/*
 * Closes up to two work leases when its Compose effect is disposed.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.runtime.DisposableEffectResult
import com.nordavex.nerdypopcorn.data.AppWorkLease

class PlayerScreenPlayerScreenRuntimeLambdaLambdaInlinedOnDisposeClosure276x275x2(
    private val criticalLease: AppWorkLease?,
    private val activeLease: AppWorkLease?
) : DisposableEffectResult {
    override fun dispose() {
        // Null leases are skipped, and the critical lease is closed before the active one.
        criticalLease?.close()
        activeLease?.close()
    }
}
