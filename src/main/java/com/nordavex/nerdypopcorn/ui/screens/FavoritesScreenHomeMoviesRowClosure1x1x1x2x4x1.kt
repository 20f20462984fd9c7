/*
 * Binds a fixed index to onItemFocused and reports that index each time the callback runs.
 */
package com.nordavex.nerdypopcorn.ui.screens

internal class FavoritesScreenHomeMoviesRowClosure1x1x1x2x4x1(
    private val onItemFocused: (Int) -> Unit,
    private val index: Int,
) : () -> Unit {
    override operator fun invoke() {
        onItemFocused(index)
    }
}
