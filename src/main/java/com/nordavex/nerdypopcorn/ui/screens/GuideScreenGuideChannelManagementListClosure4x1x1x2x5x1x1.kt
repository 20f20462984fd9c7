/*
 * Callback that always answers false and does nothing else.
 */
package com.nordavex.nerdypopcorn.ui.screens

internal object GuideScreenGuideChannelManagementListClosure4x1x1x2x5x1x1 : () -> Boolean {
    override fun invoke(): Boolean = false
}
