/*
 * Focus callback that reports "category:" plus the option's id through onFocusedComponent, but
 * only while active.
 */
package com.nordavex.nerdypopcorn.ui.screens

internal class GuideScreenGuideGroupPanelClosure5x1x1x1x2x1x1(
    private val active: Boolean,
    private val onFocusedComponent: (String) -> Unit,
    private val option: GuideCategoryOption,
) : () -> Unit {
    override fun invoke() {
        if (active) {
            onFocusedComponent("category:${option.id}")
        }
    }
}
