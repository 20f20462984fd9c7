/*
 * Suspends until the next frame, so anything awaiting it runs one frame later at the earliest.
 */
package com.nordavex.nerdypopcorn.ui.components

import androidx.compose.runtime.withFrameNanos

// Waits for the next frame.
internal class LiveTvSelectOverlayLiveTvSelectOverlayClosure15x1x1 : suspend () -> Unit {

    override suspend fun invoke() {
        withFrameNanos { }
    }
}
