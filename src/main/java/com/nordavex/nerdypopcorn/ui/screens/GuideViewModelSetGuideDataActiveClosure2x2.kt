/*
 * Suspending function of a coroutine scope that calls the view model's readGuideChannelCatalog and
 * returns nothing.
 */
package com.nordavex.nerdypopcorn.ui.screens

import kotlinx.coroutines.CoroutineScope

internal class GuideViewModelSetGuideDataActiveClosure2x2(
    private val viewModel: GuideViewModel,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.readGuideChannelCatalog()
    }
}
