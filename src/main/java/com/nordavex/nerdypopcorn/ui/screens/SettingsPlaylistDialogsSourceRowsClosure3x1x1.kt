/*
 * Zero-argument callback that opens the setup transfer dialog on the given view model.
 */
package com.nordavex.nerdypopcorn.ui.screens

internal class SettingsPlaylistDialogsSourceRowsClosure3x1x1(
    private val receiver: SettingsViewModel,
) : () -> Unit {
    override fun invoke() {
        receiver.openSetupTransferDialog()
    }
}
