/*
 * Collects the saved source list and stores it in the UI state. Once sources are loaded, it also
 * keeps the selection and the editor mode consistent with the new list. Before loading, only the
 * list is stored.
 */
package com.nordavex.nerdypopcorn.xtream

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

internal class XtreamLoginViewModelClosure5x1(
    private val viewModel: XtreamLoginViewModel,
) : FlowCollector<List<XtreamSource>> {

    override suspend fun emit(savedSources: List<XtreamSource>) {
        viewModel._uiState.update { state ->
            if (!state.sourceLoaded) {
                return@update state.copy(
                    sources = savedSources,
                )
            }
            val shouldAddAdditional = viewModel.addAdditionalSourceRequested &&
                state.editorMode == SourceEditorMode.AddingAdditional
            // Keeps the selected id if it is still in the list, else the active id if present,
            // else the last source. For example, if selected 3 was deleted and active 1 remains,
            // the result is 1. In add mode or with an empty list, it is null.
            val selectedSourceId = state.selectedSourceId
                ?.takeIf { sourceId -> savedSources.any { source -> source.id == sourceId } }
                ?: if (!shouldAddAdditional && savedSources.isNotEmpty()) {
                    state.activeSourceId
                        ?.takeIf { sourceId -> savedSources.any { source -> source.id == sourceId } }
                        ?: savedSources.lastOrNull()?.id
                } else {
                    null
                }
            state.copy(
                sources = savedSources,
                selectedSourceId = selectedSourceId,
                editorMode = when {
                    // An empty list forces the add form, whatever the previous mode was.
                    savedSources.isEmpty() -> SourceEditorMode.AddingAdditional
                    shouldAddAdditional -> SourceEditorMode.AddingAdditional
                    state.editorMode == SourceEditorMode.EditingExisting -> SourceEditorMode.EditingExisting
                    else -> SourceEditorMode.List
                },
            )
        }
    }
}
