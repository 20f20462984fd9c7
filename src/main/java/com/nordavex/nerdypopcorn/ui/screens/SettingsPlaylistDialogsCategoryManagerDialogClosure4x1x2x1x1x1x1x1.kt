/*
 * No-argument callback that closes the category manager dialog through the held view model.
 */
package com.nordavex.nerdypopcorn.ui.screens

internal class SettingsPlaylistDialogsCategoryManagerDialogClosure4x1x2x1x1x1x1x1(private val viewModel: SettingsViewModel) : () -> Unit {
    override fun invoke(): Unit = closeCategoryManagerDialog(viewModel = viewModel)
}
