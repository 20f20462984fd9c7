/*
 * Suspending function object that produces GuideChannelManagementData for one category option by
 * passing the captured UI state and that option to guideGroupManagementData.
 */
package com.nordavex.nerdypopcorn.ui.screens

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class GuideScreenGuideContentGuideManagementOverlayLayerClosure28x2x1x1x1x1(
    private val state: GuideUiState,
    private val option: GuideCategoryOption,
) : suspend () -> GuideChannelManagementData {
    // The group management data is built off the main thread.
    override suspend fun invoke(): GuideChannelManagementData = withContext(Dispatchers.Default) {
        guideGroupManagementData(state, option)
    }
}
