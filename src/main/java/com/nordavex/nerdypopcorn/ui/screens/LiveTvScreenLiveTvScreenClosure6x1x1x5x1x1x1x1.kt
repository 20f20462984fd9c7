/*
 * No-argument action that switches the view model to the favorites list.
 */
package com.nordavex.nerdypopcorn.ui.screens

internal class LiveTvScreenLiveTvScreenClosure6x1x1x5x1x1x1x1(private val viewModel: LiveTvViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.selectFavorites()
    }
}
