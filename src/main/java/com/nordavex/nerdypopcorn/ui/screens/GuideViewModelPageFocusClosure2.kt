/*
 * Zero-argument callback that asks the view model to update the program query if the focused
 * channel lies outside the window once scrolling settles.
 */
package com.nordavex.nerdypopcorn.ui.screens

internal class GuideViewModelPageFocusClosure2(
    private val receiver: GuideViewModel,
) : Function0<Unit> {
    override fun invoke() {
        receiver.updateProgramQueryIfFocusedChannelIsOutsideWindowWhenGuideScrollSettles()
    }
}
