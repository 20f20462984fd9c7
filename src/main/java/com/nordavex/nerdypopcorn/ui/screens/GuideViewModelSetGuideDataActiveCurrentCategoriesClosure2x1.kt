/*
 * Suspending function of a coroutine scope that returns the cached categories from the view
 * model's live TV repository.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.domain.LiveCategory
import kotlinx.coroutines.CoroutineScope

internal class GuideViewModelSetGuideDataActiveCurrentCategoriesClosure2x1(
    private val viewModel: GuideViewModel,
) : suspend (CoroutineScope) -> List<LiveCategory> {
    override suspend fun invoke(scope: CoroutineScope): List<LiveCategory> =
        viewModel.liveTvRepository.cachedCategories()
}
