/*
 * Focus callback that stores the requester in shared state first and only then forwards it, so the
 * state is already updated when the content-focused callback runs.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester

internal class VodLibraryScreenVodSeeAllGridScreenClosure9x3x1x2x2x1(
    private val onContentFocused: (FocusRequester) -> Unit,
    private val lastFocusedGridItemRequester: MutableState<FocusRequester?>
) : (FocusRequester) -> Unit {
    override fun invoke(requester: FocusRequester) {
        lastFocusedGridItemRequester.value = requester
        onContentFocused(requester)
    }
}
