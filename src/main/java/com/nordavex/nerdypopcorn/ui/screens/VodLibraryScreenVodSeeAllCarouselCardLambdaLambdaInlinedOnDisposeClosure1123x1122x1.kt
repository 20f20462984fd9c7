/*
 * On disposal, passes null to onFocusRequesterChanged, signalling that this carousel card no
 * longer provides a focus requester.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.ui.focus.FocusRequester

internal class VodLibraryScreenVodSeeAllCarouselCardLambdaLambdaInlinedOnDisposeClosure1123x1122x1(
    private val onFocusRequesterChanged: (FocusRequester?) -> Unit
) : DisposableEffectResult {
    override fun dispose() {
        onFocusRequesterChanged(null)
    }
}
