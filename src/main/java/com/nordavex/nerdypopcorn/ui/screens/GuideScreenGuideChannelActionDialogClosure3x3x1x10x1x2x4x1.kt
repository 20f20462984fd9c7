/*
 * Focuses the management entry at index through requestFocusSafely. The index must be within
 * managementFocusRequesters, or the list lookup throws.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.ui.focus.FocusRequester
import com.nordavex.nerdypopcorn.ui.focus.requestFocusSafely

internal class GuideScreenGuideChannelActionDialogClosure3x3x1x10x1x2x4x1(
    private val managementFocusRequesters: List<FocusRequester>,
    private val index: Int,
) : () -> Unit {
    override fun invoke() {
        managementFocusRequesters[index].requestFocusSafely()
    }
}
