/*
 * No-argument function that calls the view model's updateProgramQuery.
 */
package com.nordavex.nerdypopcorn.ui.screens

internal class GuideViewModelShiftWindowClosure2(
    private val viewModel: GuideViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.updateProgramQuery()
    }
}
