/*
 * Zero-argument callback that asks the view model to rebuild its program query without any
 * condition.
 */
package com.nordavex.nerdypopcorn.ui.screens

internal class GuideViewModelMoveToNowClosure2(
    private val receiver: GuideViewModel,
) : Function0<Unit> {
    override fun invoke() {
        receiver.updateProgramQuery()
    }
}
