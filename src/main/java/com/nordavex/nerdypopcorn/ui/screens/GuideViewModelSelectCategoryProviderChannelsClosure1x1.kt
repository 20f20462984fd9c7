/*
 * Holds a category owner and an optional cache category id, and when run in a coroutine returns
 * the repository's cached channels for that owner's source.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.domain.Channel
import com.nordavex.nerdypopcorn.multiplaylist.domain.QualifiedCategoryKey
import kotlinx.coroutines.CoroutineScope

internal class GuideViewModelSelectCategoryProviderChannelsClosure1x1(
    private val viewModel: GuideViewModel,
    private val categoryOwner: QualifiedCategoryKey,
    private val cacheCategoryId: String?,
) : suspend (CoroutineScope) -> List<Channel> {
    /**
     * Only sourceId is read from categoryOwner, and the cache category id may be null.
     */
    override suspend fun invoke(scope: CoroutineScope): List<Channel> =
        viewModel.liveTvRepository.cachedChannelsForSource(
            categoryOwner.sourceId,
            cacheCategoryId,
        )
}
