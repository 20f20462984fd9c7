/*
 * Action callback whose invocation has no effect and returns Unit.
 */
package com.nordavex.nerdypopcorn.ui.components

internal object LiveSportsSelectOverlayLiveSportsSelectOverlayClosure8x1x1x2x2x1 : () -> Unit {
    override fun invoke() = Unit
}
