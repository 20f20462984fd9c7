package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.domain.LiveCategory

/**
 * Returns the categories unchanged; the guide-active flag is not used here.
 */
internal class GuideViewModelClosure7x2 : suspend (List<LiveCategory>, Boolean) -> List<LiveCategory> {
    /**
     * The flag is taken only so this matches the two-argument combine shape; the result never
     * depends on it.
     */
    override suspend fun invoke(
        categories: List<LiveCategory>,
        guideDataActive: Boolean
    ): List<LiveCategory> = categories
}
