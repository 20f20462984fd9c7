/*
 * Disposal handle that clears the top-content focus requester by passing null to the callback when
 * its effect is disposed.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.ui.focus.FocusRequester

internal class VodLibraryScreenContinueWatchingCardLambdaLambdaInlinedOnDisposeClosure785x784x1(
    private val onTopContentFocusRequesterChanged: (FocusRequester?) -> Unit,
) : DisposableEffectResult {
    override fun dispose() {
        onTopContentFocusRequesterChanged(null)
    }
}
