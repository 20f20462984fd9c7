/*
 * Waits until focus is ready, then returns the focus request's result.
 */
package com.nordavex.nerdypopcorn.ui.components

suspend fun restoreRecentOverlayEntryFocus(
    isOpen: Boolean,
    awaitFocusReady: suspend () -> Unit,
    requestFocus: suspend () -> Boolean,
): Boolean {
    // When closed, neither callback runs and the result is false.
    if (!isOpen) return false
    awaitFocusReady()
    return requestFocus()
}
