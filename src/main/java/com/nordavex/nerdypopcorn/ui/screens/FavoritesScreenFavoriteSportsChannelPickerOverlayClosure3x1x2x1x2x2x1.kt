/*
 * Down-key handler that asks favoriteSportsChannelPickerRequestChoiceFocus to focus the choice
 * after index. At the last choice, the index it passes equals focusRequesters.size.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.ui.focus.FocusRequester
import com.nordavex.nerdypopcorn.data.SportsEvent

internal class FavoritesScreenFavoriteSportsChannelPickerOverlayClosure3x1x2x1x2x2x1(
    private val index: Int,
    private val focusRequesters: List<FocusRequester>,
    private val event: SportsEvent,
) : () -> Unit {
    override fun invoke() {
        favoriteSportsChannelPickerRequestChoiceFocus(
            focusRequesters = focusRequesters,
            event = event,
            index = index + 1,
            reason = "picker_down",
        )
    }
}
