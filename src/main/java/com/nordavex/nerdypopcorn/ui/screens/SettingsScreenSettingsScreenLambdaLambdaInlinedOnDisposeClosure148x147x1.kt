package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.runtime.DisposableEffectResult
import com.nordavex.nerdypopcorn.xtream.XtreamLoginViewModel

// Clears transient settings and source UI state when the screen leaves composition.
class SettingsScreenSettingsScreenLambdaLambdaInlinedOnDisposeClosure148x147x1(
    private val viewModel: SettingsViewModel,
    private val sourceViewModel: XtreamLoginViewModel
) : DisposableEffectResult {
    /**
     * Runs when the screen leaves composition, so no transient remote UI, source modal or playlist
     * dialog survives into the next visit.
     */
    override fun dispose() {
        viewModel.clearRemoteTransientUi()
        sourceViewModel.closeSourceModal()
        sourceViewModel.dismissPlaylistLoadDialog()
    }
}
