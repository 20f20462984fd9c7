/*
 * Collects the active source and mirrors it into the UI state, and fills the form fields from it
 * when the form is not in use. Saved credentials are loaded once, before update, because the
 * update lambda can run more than once. A null source that arrives before loading finishes leaves
 * the state untouched.
 */
package com.nordavex.nerdypopcorn.xtream

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

internal class XtreamLoginViewModelClosure4x1(
    private val viewModel: XtreamLoginViewModel,
) : FlowCollector<XtreamSource?> {

    override suspend fun emit(activeSource: XtreamSource?) {
        val savedCredentials = activeSource?.let {
            viewModel.repository.loadSavedCredentials(it.id)
        }
        viewModel._uiState.update { state ->
            if (!state.sourceLoaded && activeSource == null) {
                // After loading, a null source is not skipped and clears source and
                // activeSourceId.
                return@update state
            }
            val sameActiveSource = state.activeSourceId == activeSource?.id
            // True only in add mode, when the add was requested or there are neither sources nor
            // an active source.
            val shouldAddAdditional = state.editorMode == SourceEditorMode.AddingAdditional && (
                viewModel.addAdditionalSourceRequested ||
                    (state.sources.isEmpty() && activeSource == null)
                )
            // Fill the form from the active source only when it is not being edited already
            val shouldHydrate = activeSource != null &&
                !state.isLoading && !shouldAddAdditional &&
                state.modalMode == SourceModalMode.None &&
                (!sameActiveSource || state.serverUrl.isBlank() || state.username.isBlank())
            state.copy(
                source = activeSource,
                activeSourceId = activeSource?.id,
                selectedSourceId = if (shouldAddAdditional) null else state.selectedSourceId ?: activeSource?.id,
                sourceType = if (shouldHydrate) activeSource.sourceType else state.sourceType,
                sourceName = if (shouldHydrate) activeSource.displayName else state.sourceName,
                serverUrl = if (shouldHydrate) savedCredentials?.serverUrl ?: activeSource.serverUrl else state.serverUrl,
                username = if (shouldHydrate) savedCredentials?.username ?: activeSource.username else state.username,
                password = if (shouldHydrate) "" else state.password,
                playlistUrl = if (shouldHydrate) {
                    // Unlike serverUrl, a blank saved playlist URL also falls back to the source
                    // value.
                    savedCredentials?.playlistUrl?.ifBlank { activeSource.playlistUrl } ?: activeSource.playlistUrl
                } else {
                    state.playlistUrl
                },
                epgUrl = if (shouldHydrate) {
                    savedCredentials?.epgUrl?.ifBlank { activeSource.epgUrl } ?: activeSource.epgUrl
                } else {
                    state.epgUrl
                },
                userAgent = if (shouldHydrate) savedCredentials?.userAgent ?: activeSource.userAgent.orEmpty() else state.userAgent,
                contentSelection = if (shouldHydrate) {
                    activeSource.contentSelection
                } else {
                    state.contentSelection
                },
                hasSavedPassword = if (shouldHydrate) !savedCredentials?.password.isNullOrBlank() else state.hasSavedPassword,
            )
        }
    }
}
