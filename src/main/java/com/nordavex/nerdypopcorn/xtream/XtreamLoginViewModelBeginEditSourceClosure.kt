package com.nordavex.nerdypopcorn.xtream

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update

// Loads the saved credentials of the source being edited and fills the editor state,
// falling back to the source's own values where nothing usable was saved.
internal class XtreamLoginViewModelBeginEditSourceClosure(
    private val model: XtreamLoginViewModel,
    private val source: XtreamSource,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // A null result means nothing was saved for this source, so every field comes from the
        // source itself.
        val credentials = model.repository.loadSavedCredentials(source.id)
        // Kept on the model so a later save can reuse the stored password when the field is left
        // blank.
        model.savedCredentials = credentials
        // Password is always cleared so the saved one is never shown; hasSavedPassword and the
        // status text tell the user whether a blank field keeps it. Playlist and EPG URLs fall
        // back on blank or null saved values, but server URL, username and user agent only on
        // null.
        model._uiState.update { state ->
            state.copy(
                selectedSourceId = source.id,
                editorMode = SourceEditorMode.List,
                modalMode = SourceModalMode.Editing,
                sourceType = source.sourceType,
                sourceName = source.displayName,
                serverUrl = credentials?.serverUrl ?: source.serverUrl,
                username = credentials?.username ?: source.username,
                password = "",
                playlistUrl = credentials?.playlistUrl?.ifBlank { source.playlistUrl } ?: source.playlistUrl,
                epgUrl = credentials?.epgUrl?.ifBlank { source.epgUrl } ?: source.epgUrl,
                userAgent = credentials?.userAgent ?: source.userAgent.orEmpty(),
                contentSelection = source.contentSelection,
                hasSavedPassword = !credentials?.password.isNullOrBlank(),
                errorMessage = null,
                infoMessage = if (credentials?.password.isNullOrBlank()) {
                    "Edit source details. Enter the password to verify changes."
                } else {
                    "Edit source details. Leave password blank to keep the saved password."
                },
                playlistLoad = PlaylistLoadUiState(),
            )
        }
    }
}
