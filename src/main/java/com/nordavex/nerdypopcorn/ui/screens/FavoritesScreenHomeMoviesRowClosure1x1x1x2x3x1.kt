/*
 * A shared callback that does nothing when invoked.
 */
package com.nordavex.nerdypopcorn.ui.screens

internal object FavoritesScreenHomeMoviesRowClosure1x1x1x2x3x1 : () -> Unit {
    override operator fun invoke() {
    }
}
