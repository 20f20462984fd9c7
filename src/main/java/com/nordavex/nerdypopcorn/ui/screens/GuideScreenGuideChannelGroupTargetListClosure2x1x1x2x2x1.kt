/*
 * Binds one target to the toggle callback, giving a no-argument handler that passes that target on
 * each call.
 */
package com.nordavex.nerdypopcorn.ui.screens

internal class GuideScreenGuideChannelGroupTargetListClosure2x1x1x2x2x1(
    private val onToggle: (GuideChannelGroupTarget) -> Unit,
    private val target: GuideChannelGroupTarget,
) : () -> Unit {
    override fun invoke() {
        onToggle(target)
    }
}
