/*
 * Collects the source-loaded flag, stores it in the UI state, and picks the editor mode only when
 * the flag is true.
 */
package com.nordavex.nerdypopcorn.xtream

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

internal class XtreamLoginViewModelClosure3x1(
    private val viewModel: XtreamLoginViewModel,
) : FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {
        viewModel._uiState.update { uiState ->
            val shouldAddAdditional = viewModel.addAdditionalSourceRequested &&
                uiState.editorMode == SourceEditorMode.AddingAdditional
            uiState.copy(
                sourceLoaded = value,
                editorMode = if (!value) {
                    uiState.editorMode
                } else when {
                    // This branch comes first, so an empty list gives AddingAdditional even if the
                    // mode was EditingExisting.
                    uiState.sources.isEmpty() -> SourceEditorMode.AddingAdditional
                    shouldAddAdditional -> SourceEditorMode.AddingAdditional
                    uiState.editorMode == SourceEditorMode.EditingExisting -> SourceEditorMode.EditingExisting
                    else -> SourceEditorMode.List
                },
            )
        }
    }
}
