/*
 * Picks one focus target when the overlay opens and asks it to take focus once ready, returning
 * the Boolean result of that request.
 */
package com.nordavex.nerdypopcorn.ui.components

import androidx.compose.ui.focus.FocusRequester
import com.nordavex.nerdypopcorn.ui.focus.requestFocusSafelyWhenReady

// Moves focus to the first recent channel or to the overlay's primary target once it is attached.
internal class LiveTvSelectOverlayLiveTvSelectOverlayClosure15x1x2(
    private val focusFirstRecentChannel: Boolean,
    private val firstChannelFocusRequester: FocusRequester,
    private val primaryFocusRequester: FocusRequester,
) : suspend () -> Boolean {

    override suspend fun invoke(): Boolean {
        // The flag chooses both the requester and the name passed with it: true sends focus to
        // first_recent_channel and false to primary_recent_overlay, while the component name and
        // reason strings stay fixed.
        val target = if (focusFirstRecentChannel) firstChannelFocusRequester else primaryFocusRequester
        val targetName = if (focusFirstRecentChannel) "first_recent_channel" else "primary_recent_overlay"
        return target.requestFocusSafelyWhenReady(
            "LiveTvSelectOverlay",
            targetName,
            "overlay_open_target_attached",
        )
    }
}
