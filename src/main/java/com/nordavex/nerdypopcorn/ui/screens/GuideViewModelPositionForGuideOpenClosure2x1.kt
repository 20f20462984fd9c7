/*
 * Packages a call to the view model's prewarmInactiveGuideCategory as a suspending function of a
 * coroutine scope.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.domain.Channel
import com.nordavex.nerdypopcorn.domain.LiveGuideContext
import kotlinx.coroutines.CoroutineScope

/**
 * Channel id, guide context and channel are fixed here, and a null context or channel is passed
 * through unchanged.
 */
internal class GuideViewModelPositionForGuideOpenClosure2x1(
    private val viewModel: GuideViewModel,
    private val channelId: String,
    private val guideContext: LiveGuideContext?,
    private val channel: Channel?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.prewarmInactiveGuideCategory(channelId, guideContext, channel)
    }
}
