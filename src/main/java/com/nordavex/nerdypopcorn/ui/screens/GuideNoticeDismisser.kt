/*
 * Puts a guide notice into the UI state and, for a non-null notice, asks the view model to dismiss
 * it three seconds later.
 */
package com.nordavex.nerdypopcorn.ui.screens

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update

internal class GuideNoticeDismisser(
    private val viewModel: GuideViewModel
) : suspend (String?) -> Unit {
    override suspend operator fun invoke(notice: String?) {
        viewModel._uiState.update { it.copy(errorMessage = notice) }
        if (notice != null) {
            delay(3_000)
            viewModel.dismissGuideNotice(notice)
        }
    }
}
