/*
 * Logs the first frame drawn for a guide open, but only once the channel list has been positioned
 * for that open. It waits one frame so the log follows an actual render.
 */
package com.nordavex.nerdypopcorn.ui.screens

import android.util.Log
import androidx.compose.runtime.State
import androidx.compose.runtime.withFrameNanos
import kotlinx.coroutines.CoroutineScope

internal class GuideScreenGuideScreenClosure18x1(
    private val guideOpenVersion: Long,
    private val stateDelegate: State<GuideUiState>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Skips when no open is recorded, no channels are loaded, or positioning lags behind this
        // open; for example, open 3 with positioned version 2 returns here.
        if (guideOpenVersion <= 0L || stateDelegate.value.channels.isEmpty() || stateDelegate.value.positionedGuideOpenVersion < guideOpenVersion) return
        // Wait for one frame before logging.
        withFrameNanos { _ -> }
        val state = stateDelegate.value
        Log.i(
            "GuideTransition",
            "guide_first_frame_rendered guideOpenVersion=$guideOpenVersion positionedVersion=${state.positionedGuideOpenVersion} focused=${state.focusedChannel?.id ?: "-"} channels=${state.channels.size} programBuckets=${state.programsByChannelId.size} pending=${state.programWindowLookupPending}",
        )
    }
}
