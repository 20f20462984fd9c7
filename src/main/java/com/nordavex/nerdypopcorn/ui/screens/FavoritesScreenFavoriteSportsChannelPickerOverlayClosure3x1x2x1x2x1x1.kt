package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.ui.focus.FocusRequester
import com.nordavex.nerdypopcorn.data.SportsEvent

/**
 * Up-key handler that moves focus to the previous choice; at index 0 it passes -1 on to
 * favoriteSportsChannelPickerRequestChoiceFocus.
 */
internal class FavoritesScreenFavoriteSportsChannelPickerOverlayClosure3x1x2x1x2x1x1(
    private val index: Int,
    private val focusRequesters: List<FocusRequester>,
    private val event: SportsEvent,
) : () -> Unit {
    override fun invoke() {
        favoriteSportsChannelPickerRequestChoiceFocus(
            focusRequesters = focusRequesters,
            event = event,
            index = index - 1,
            reason = "picker_up",
        )
    }
}
