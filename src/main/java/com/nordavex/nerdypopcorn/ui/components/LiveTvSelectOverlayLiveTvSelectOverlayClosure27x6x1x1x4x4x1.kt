/*
 * Callback that calls onEnterActions only if actionsEntryEnabled holds true at the moment it runs,
 * and otherwise does nothing.
 */
package com.nordavex.nerdypopcorn.ui.components

import androidx.compose.runtime.MutableState

internal class LiveTvSelectOverlayLiveTvSelectOverlayClosure27x6x1x1x4x4x1(
    private val onEnterActions: () -> Unit,
    private val actionsEntryEnabled: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        if (actionsEntryEnabled.value) {
            onEnterActions()
        }
    }
}
