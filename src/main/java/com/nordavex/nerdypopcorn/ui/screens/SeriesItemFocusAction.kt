/*
 * Forwards the captured index to the focus callback each time it is invoked.
 */
package com.nordavex.nerdypopcorn.ui.screens

internal class SeriesItemFocusAction(
    private val onItemFocused: (Int) -> Unit,
    private val index: Int
) : Function0<Unit> {
    override fun invoke() {
        onItemFocused(index)
    }
}
