/*
 * A no-argument callback that casts its captured target to XtreamLoginViewModel and calls
 * beginAddAdditionalSource each time it runs.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.xtream.XtreamLoginViewModel

internal class SettingsScreenSettingsDetailPanelClosure10x1x3(
    value: Any,
) : () -> Unit {
    /**
     * Stored as Any, so the type is checked only when invoke runs; a target of another type throws
     * ClassCastException there.
     */
    private val actionTarget = value

    override fun invoke() {
        (actionTarget as XtreamLoginViewModel).beginAddAdditionalSource()
    }
}
