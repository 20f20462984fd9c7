/*
 * Clears the shared post-removal focus target, so no recent-channel card is still asked to take
 * focus once this runs.
 */
package com.nordavex.nerdypopcorn.ui.components

import androidx.compose.runtime.MutableState

internal class ClearPostRemovalFocusAction(
    private val activePostRemovalFocusDelegate: MutableState<PlayerRecentPostRemovalFocusTarget?>
) : () -> Unit {
    override operator fun invoke() {
        activePostRemovalFocusDelegate.value = null
    }
}
