/*
 * Callback with no arguments that passes onApply, the grouping state, the groupName holder and the
 * mode holder to createGroup each time it runs.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.runtime.MutableState

internal class GuideScreenGuideChannelGroupingDialogClosure4x1x1x2x3x1(
    private val onApply: (GuideChannelGroupingState) -> Unit,
    private val state: GuideChannelGroupingState,
    private val groupName: MutableState<String>,
    private val mode: MutableState<GuideChannelGroupingMode?>,
) : () -> Unit {
    override fun invoke() {
        createGroup(onApply, state, groupName, mode)
    }
}
