/*
 * Switches the active source to sourceId, loads its playlist, and mirrors each stage into
 * _uiState. The UI first enters a loading state, then repository.selectSource picks the source. On
 * success, the saved credentials are cached in savedCredentials, playlistLoadRepository loads the
 * playlist with progress updates, and a successful load marks the source as updated. The final
 * state fills the editor fields from the source whether the load succeeds or fails, but only a
 * successful load reports success. A failed selection keeps the earlier fields and records only
 * the error.
 */
package com.nordavex.nerdypopcorn.xtream

import kotlinx.coroutines.flow.update

internal suspend fun XtreamLoginViewModel.selectActiveSourceState(sourceId: String) {
    // Both messages are cleared up front so that a message left over from an earlier action is not
    // shown next to the new loading indicator.
    _uiState.update {
        it.copy(
            isLoading = true,
            errorMessage = null,
            infoMessage = null,
            playlistLoad = PlaylistLoadUiState.loading(),
        )
    }
    repository.selectSource(sourceId)
        .onSuccess { source ->
            savedCredentials = repository.loadSavedCredentials(source.id)
            val loadResult = playlistLoadRepository.loadConnectedPlaylist(
                mode = playlistLoadMode(),
                onProgress = { stage, counts ->
                    _uiState.update {
                        // Each progress callback replaces only playlistLoad; for example, a stage
                        // labelled "Channels" shows "Channels..." together with its counts.
                        it.copy(playlistLoad = PlaylistLoadUiState.loading("${stage.label}...", counts))
                    }
                },
            )
            // If the load failed or markSourceUpdated fails, the selected source is kept, so
            // failed bookkeeping never drops the source from the UI.
            val refreshedSource = loadResult.getOrNull()?.let { playlist ->
                repository.markSourceUpdated(
                    sourceId = source.id,
                    warning = warningSummary(playlist),
                ).getOrNull() ?: source
            } ?: source
            // Both branches set password to an empty string; hasSavedPassword is how the UI learns
            // that a stored password exists. The failure branch leaves modalMode unchanged, so an
            // open modal keeps whatever mode it had.
            _uiState.update {
                loadResult.fold(
                    onSuccess = { playlist ->
                        it.copy(
                            sourceType = refreshedSource.sourceType,
                            sourceName = refreshedSource.displayName,
                            serverUrl = refreshedSource.serverUrl,
                            username = refreshedSource.username,
                            password = "",
                            playlistUrl = refreshedSource.playlistUrl,
                            epgUrl = refreshedSource.epgUrl,
                            userAgent = refreshedSource.userAgent ?: "",
                            contentSelection = refreshedSource.contentSelection,
                            source = refreshedSource,
                            selectedSourceId = refreshedSource.id,
                            editorMode = SourceEditorMode.List,
                            // An open modal switches to the details view of the new source.
                            modalMode = if (it.modalMode == SourceModalMode.None) SourceModalMode.None else SourceModalMode.Details,
                            hasSavedPassword = savedCredentials?.password?.isNotBlank() == true,
                            isLoading = false,
                            errorMessage = null,
                            infoMessage = "Active source set to ${source.displayName}.",
                            playlistLoad = PlaylistLoadUiState.success(playlist),
                        )
                    },
                    onFailure = { error ->
                        val reason = playlistFailureReason(error)
                        it.copy(
                            sourceType = source.sourceType,
                            sourceName = source.displayName,
                            serverUrl = source.serverUrl,
                            username = source.username,
                            password = "",
                            playlistUrl = source.playlistUrl,
                            epgUrl = source.epgUrl,
                            userAgent = source.userAgent ?: "",
                            contentSelection = source.contentSelection,
                            source = source,
                            selectedSourceId = source.id,
                            editorMode = SourceEditorMode.List,
                            hasSavedPassword = savedCredentials?.password?.isNotBlank() == true,
                            isLoading = false,
                            errorMessage = reason,
                            infoMessage = null,
                            playlistLoad = PlaylistLoadUiState.failure(reason),
                        )
                    },
                )
            }
        }
        .onFailure { error ->
            _uiState.update {
                // When selection itself fails, the form fields, source, and selectedSourceId keep
                // their earlier values. playlistFailureReason is called once for errorMessage and
                // once for playlistLoad.
                it.copy(
                    isLoading = false,
                    errorMessage = playlistFailureReason(error),
                    infoMessage = null,
                    playlistLoad = PlaylistLoadUiState.failure(playlistFailureReason(error)),
                )
            }
        }
}
