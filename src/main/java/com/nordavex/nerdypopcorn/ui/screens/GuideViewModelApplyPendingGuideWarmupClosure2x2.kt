/*
 * Packages a prefetch of fullscreen guide programs for one fixed channel as a suspend block that
 * receives a coroutine scope.
 */
package com.nordavex.nerdypopcorn.ui.screens

import kotlinx.coroutines.CoroutineScope

internal class GuideViewModelApplyPendingGuideWarmupClosure2x2(
    private val model: GuideViewModel,
    private val channelId: String,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        model.prefetchFullscreenGuidePrograms(channelId)
    }
}
