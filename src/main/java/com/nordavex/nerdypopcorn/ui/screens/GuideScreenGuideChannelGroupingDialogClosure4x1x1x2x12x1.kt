/*
 * Callback with no arguments that hands its captured mode, destinationsFocused flag and
 * destinationFocusRequestVersion counter to returnToDestinations on each call.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

internal class GuideScreenGuideChannelGroupingDialogClosure4x1x1x2x12x1(
    private val mode: MutableState<GuideChannelGroupingMode?>,
    private val destinationsFocused: MutableState<Boolean>,
    private val destinationFocusRequestVersion: MutableIntState,
) : () -> Unit {
    override fun invoke() {
        returnToDestinations(mode, destinationsFocused, destinationFocusRequestVersion)
    }
}
