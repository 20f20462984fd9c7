/*
 * Passes the captured restore request's id to the handled callback, reading the id at each call.
 */
package com.nordavex.nerdypopcorn.ui.screens

internal class VodLibraryScreenVodSeeAllGridScreenClosure9x3x1x2x10x1(
    private val onRestoreFocusHandled: (Long) -> Unit,
    private val restoreGridRequest: VodReturnFocusRequest
) : () -> Unit {
    override fun invoke() {
        onRestoreFocusHandled(restoreGridRequest.requestId)
    }
}
