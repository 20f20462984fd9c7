/*
 * Clears the drawer's size-animation suppression flag one frame after the drawer is collapsed.
 * When the drawer is expanded, or the flag is already false, it does nothing.
 */
package com.nordavex.nerdypopcorn.ui.components

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.withFrameNanos
import kotlinx.coroutines.CoroutineScope

internal class NerdyNavigationDrawerNerdyNavigationShellClosure8x1(
    private val expanded: Boolean,
    private val suppressDrawerSizeAnimation: MutableState<Boolean>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (suppressDrawerSizeAnimation.value && !expanded) {
            // Keep the size animation suppressed for one more frame after collapsing.
            withFrameNanos {}
            suppressDrawerSizeAnimation.value = false
        }
    }
}
