/*
 * Restores focus to a poster card when the VOD detail return flow asks for it. The card is retried
 * over several frames, and the outcome is reported through exactly one of two callbacks. Success
 * logs and calls onRestoreFocusHandled, while running out of attempts logs and calls
 * onRestoreFocusFailed.
 */
package com.nordavex.nerdypopcorn.ui.screens

import android.util.Log
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.focus.FocusRequester
import com.nordavex.nerdypopcorn.domain.VodCatalogItem
import com.nordavex.nerdypopcorn.ui.focus.requestFocusSafely
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal class VodLibraryScreenVodPosterCardClosure6x1(
    private val contentFocusEnabled: Boolean,
    private val restoreFocus: Boolean,
    private val restoreFocusRequestId: Long,
    private val item: VodCatalogItem,
    private val onRestoreFocusFailed: () -> Unit,
    private val onRestoreFocusHandled: () -> Unit,
    private val activeFocusRequester: FocusRequester
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // If any condition is false, including a request id of zero or below, the block is skipped
        // and neither callback fires.
        if (contentFocusEnabled && restoreFocus && restoreFocusRequestId > 0) {
            // Up to eight attempts, each after the next frame and followed by a short pause.
            repeat(8) {
                // Each request waits for a new frame, so the focus target has a chance to be
                // composed and attached before focus is asked for.
                withFrameNanos { }
                // A thrown exception becomes false, so it counts as one failed attempt instead of
                // ending the coroutine.
                val focused = runCatching {
                    activeFocusRequester.requestFocusSafely()
                }.getOrDefault(false)
                if (focused) {
                    Log.d(
                        "NerdyVodLibrary",
                        "VOD detail return focus card restored item=${item.stableKey} request=$restoreFocusRequestId"
                    )
                    onRestoreFocusHandled()
                    // Returning here skips the failure path, so success and failure are never both
                    // reported.
                    return
                }
                delay(50L)
            }
            Log.d(
                "NerdyVodLibrary",
                "VOD detail return focus card failed item=${item.stableKey} request=$restoreFocusRequestId"
            )
            // Reached only after all eight attempts fail, about eight frames plus 400 ms in the
            // worst case.
            onRestoreFocusFailed()
        }
    }
}
