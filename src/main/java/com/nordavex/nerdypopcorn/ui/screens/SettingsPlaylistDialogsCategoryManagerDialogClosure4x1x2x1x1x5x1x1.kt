/*
 * Callback that closes the category manager dialog by passing its stored view model to
 * closeCategoryManagerDialog.
 */
package com.nordavex.nerdypopcorn.ui.screens

internal class SettingsPlaylistDialogsCategoryManagerDialogClosure4x1x2x1x1x5x1x1(private val viewModel: SettingsViewModel) : () -> Unit {
    override fun invoke(): Unit = closeCategoryManagerDialog(viewModel = viewModel)
}
