/*
 * Plain no-argument function that asks the view model to update its program query.
 */
package com.nordavex.nerdypopcorn.ui.screens

internal class GuideViewModelShiftWindowBackTowardNowClosure2(
    private val viewModel: GuideViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.updateProgramQuery()
    }
}
