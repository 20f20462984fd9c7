/*
 * Callback that closes the category reorder dialog, handing closeCategoryReorderDialog both the
 * view model and the shared state holding the moving category id.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.runtime.MutableState

internal class SettingsPlaylistDialogsCategoryReorderDialogClosure4x1x2x1x1x1x1x1(
    private val viewModel: SettingsViewModel,
    private val movingCategoryId: MutableState<String?>
) : () -> Unit {
    override fun invoke(): Unit = closeCategoryReorderDialog(
        viewModel = viewModel,
        movingCategoryId = movingCategoryId
    )
}
