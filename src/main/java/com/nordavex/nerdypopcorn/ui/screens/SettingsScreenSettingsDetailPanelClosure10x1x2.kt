/*
 * Adapts a captured target into a String callback: each call casts the target to
 * XtreamLoginViewModel and passes the string to showSourceDetails.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.xtream.XtreamLoginViewModel

internal class SettingsScreenSettingsDetailPanelClosure10x1x2(
    value: Any,
) : (String) -> Unit {
    private val actionTarget = value

    override fun invoke(
        value: String,
    ) {
        (actionTarget as XtreamLoginViewModel).showSourceDetails(value)
    }
}
