/*
 * A focus callback that accepts a nullable requester and discards it.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.ui.focus.FocusRequester

// Intentionally does nothing.
internal object VodLibraryScreenVodCategoryRowClosure5x2x1x2x2x1 : (FocusRequester?) -> Unit {
    override fun invoke(p1: FocusRequester?) {}
}
