/*
 * Binds the spec, onDismiss and shared level state into a no-argument callback, so a caller with
 * no key event can run the same goBack step as the back key.
 */
package com.nordavex.nerdypopcorn.ui.settings

import androidx.compose.runtime.MutableState

/**
 * Steps the customizer back one level.
 */
internal class RemoteCustomizationSettingsPopupRemoteCustomizationSettingsPopupClosure3x2x1x1x1(
    private val spec: SettingsPopupSpec.RemoteCustomizer,
    private val onDismiss: () -> Unit,
    private val level: MutableState<RemoteCustomizationStep>,
) : () -> Unit {

    override fun invoke() {
        goBack(spec, onDismiss, level)
    }
}
