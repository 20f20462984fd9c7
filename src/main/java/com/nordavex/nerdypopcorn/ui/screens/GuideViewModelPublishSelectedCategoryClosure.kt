/*
 * Wraps warmLikelyGuideCategoryProjections as a plain function that takes the updated guide UI
 * state.
 */
package com.nordavex.nerdypopcorn.ui.screens

internal class GuideViewModelPublishSelectedCategoryClosure(
    private val viewModel: GuideViewModel,
) : (GuideUiState) -> Unit {
    override fun invoke(updatedState: GuideUiState) {
        viewModel.warmLikelyGuideCategoryProjections(updatedState)
    }
}
