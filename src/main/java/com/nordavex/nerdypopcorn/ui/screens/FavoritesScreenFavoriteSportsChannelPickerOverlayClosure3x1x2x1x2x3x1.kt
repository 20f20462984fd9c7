/*
 * Selection handler for one picker choice that passes that choice's channel to onChannelSelected
 * when invoked.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.domain.Channel

internal class FavoritesScreenFavoriteSportsChannelPickerOverlayClosure3x1x2x1x2x3x1(
    private val onChannelSelected: (Channel) -> Unit,
    private val choice: FavoriteSportsChannelChoice,
) : () -> Unit {
    override fun invoke() {
        onChannelSelected(choice.channel)
    }
}
