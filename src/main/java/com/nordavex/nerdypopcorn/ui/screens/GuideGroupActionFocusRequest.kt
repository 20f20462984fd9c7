/*
 * Function object that, when invoked, asks the focus requester at the captured index to take focus
 * through requestFocusSafely.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.ui.focus.FocusRequester
import com.nordavex.nerdypopcorn.ui.focus.requestFocusSafely

internal class GuideGroupActionFocusRequest(
    private val actionFocusRequesters: List<FocusRequester>,
    private val index: Int,
) : () -> Unit {
    override fun invoke() {
        actionFocusRequesters[index].requestFocusSafely()
    }
}
