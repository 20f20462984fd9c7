package com.nordavex.nerdypopcorn.ui.screens

// Action that does nothing.
internal object GuideScreenGuideContentClosure28x2x1x4x1x1x1x1x2x1x1 : () -> Unit {
    /**
     * Used where a click handler is required but the row has no action.
     */
    override fun invoke() = Unit
}
