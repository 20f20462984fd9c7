/*
 * No-argument action that asks the view model to toggle the captured channel's favorite status.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.domain.Channel

internal class ToggleFavoriteAction(
    private val viewModel: LiveTvViewModel,
    private val channel: Channel
) : () -> Unit {
    override fun invoke() {
        viewModel.toggleFavorite(channel)
    }
}
