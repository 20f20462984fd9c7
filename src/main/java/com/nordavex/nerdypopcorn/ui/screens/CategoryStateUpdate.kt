/*
 * Applies a freshly loaded list of live categories to the guide UI state in one atomic update. The
 * current selection is checked against the new data and cleared if it no longer resolves. Channel
 * presentations are then rebuilt and the cached channel projection applied. Finally, focus is
 * re-applied through withFocusedPosition at the current row and program indices.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.domain.LiveCategory
import com.nordavex.nerdypopcorn.multiplaylist.domain.QualifiedCategoryKey
import kotlinx.coroutines.flow.update

internal class CategoryStateUpdate(
    private val model: GuideViewModel,
    private val categories: List<LiveCategory>
) {
    suspend fun run() {
        // MutableStateFlow.update may rerun this lambda if another writer changes the state at the
        // same time, so it reads only from the passed state and has no side effects.
        model._uiState.update { state ->
            val personalization = state.liveTvOrganization.forSource(state.source?.id)
            val selectedCategoryId = state.selectedCategoryId
            // Counts as a multi-playlist provider category only when the id decodes to a qualified
            // key and that playlist's channel map still holds the category id; otherwise null.
            val selectedProviderOwner = selectedCategoryId
                ?.let { id -> QualifiedCategoryKey.decodeOrNull(id) }
                ?.takeIf { owner ->
                    state.multiPlaylistChannelGroups
                        ?.channelsBySourceAndCategoryId
                        ?.get(owner.sourceId)
                        ?.containsKey(owner.categoryId) == true
                }
            // The selection is kept only while it still resolves to a category.
            val selectionStillExists =
                selectedCategoryId != null && (
                    selectedCategoryId == "__nerdy_favorites__" ||
                        selectedCategoryId == "__nerdy_catchup__" ||
                        selectedProviderOwner != null ||
                        personalization?.containsCategory(selectedCategoryId, categories) == true ||
                        categories.any { category -> category.id == selectedCategoryId }
                    )
            // Categories and selection are copied first, so the rebuilt presentations and the
            // projection see them.
            state.copy(
                categories = categories,
                selectedCategoryId = selectedCategoryId.takeIf { selectionStillExists }
            ).withRebuiltLiveTvChannelPresentations()
                .let { updatedState -> model.withCachedChannelProjection(updatedState) }
                .let { updatedState -> updatedState.withFocusedPosition(updatedState.focusedRowIndex, updatedState.focusedProgramIndex) }
        }
    }
}
