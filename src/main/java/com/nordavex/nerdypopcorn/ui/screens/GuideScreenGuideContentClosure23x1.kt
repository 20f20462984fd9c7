/*
 * Reports, after one drawn frame, that the guide for a given open version is visible, along with
 * its visible channel count.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.runtime.withFrameNanos
import com.nordavex.nerdypopcorn.domain.Channel
import com.nordavex.nerdypopcorn.perf.GuideTransitionMetrics
import kotlinx.coroutines.CoroutineScope

internal class GuideScreenGuideContentClosure23x1(
    private val guideOpenVersion: Long,
    private val visibleChannels: List<Channel>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Version zero or below means no open to report.
        if (guideOpenVersion <= 0L) return
        // Report visibility once the guide has drawn a frame.
        withFrameNanos { }
        GuideTransitionMetrics.visible(guideOpenVersion, visibleChannels.size)
    }
}
