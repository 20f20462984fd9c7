/*
 * On disposal, reports null through onTopContentFocusRequesterChanged, signalling that this card
 * no longer supplies a top content focus requester.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.ui.focus.FocusRequester

internal class VodLibraryScreenVodPosterCardLambdaLambdaInlinedOnDisposeClosure1080x1079x1(
    private val onTopContentFocusRequesterChanged: (FocusRequester?) -> Unit
) : DisposableEffectResult {
    override fun dispose() {
        onTopContentFocusRequesterChanged(null)
    }
}
