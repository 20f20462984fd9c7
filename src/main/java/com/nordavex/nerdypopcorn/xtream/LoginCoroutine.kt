/*
 * Runs one save-or-login attempt for the Xtream source editor and writes each outcome into the
 * view model's _uiState. A metadata-only edit saves the user agent, content selection and display
 * name, then stops. Otherwise it builds credentials from the snapshot, creates or updates the
 * source, renames and selects it as needed, and loads its playlist while pushing progress into
 * playlistLoad. After the load, the source is shown as loaded, kept with a failure message, or
 * deleted with the previously active source restored. The instance is invoked as a suspend
 * function of a CoroutineScope and always clears viewModel.loginJob when it ends.
 */
package com.nordavex.nerdypopcorn.xtream

import com.nordavex.nerdypopcorn.data.PlaylistLoadCounts
import com.nordavex.nerdypopcorn.data.PlaylistLoadStage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update

/**
 * Form values are read from snapshot rather than the live _uiState, so edits made while the job
 * runs are not used. The one live read is the playlist counts, when deciding whether to discard a
 * failed new source.
 */
internal class LoginCoroutine(
    private val viewModel: XtreamLoginViewModel,
    private val metadataOnlySource: XtreamSource?,
    private val normalizedUserAgent: String?,
    private val snapshot: XtreamLoginUiState,
    private val editingExisting: Boolean,
    private val metadataOnlyEdit: Boolean,
    private val previouslyActiveSourceId: String?,
) : suspend (CoroutineScope) -> Unit {
    /**
     * The finally block resets loginJob whether login returns normally, throws, or is cancelled.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            login()
        } finally {
            viewModel.loginJob = null
        }
    }

    private suspend fun login() {
        // A metadata-only edit loads no playlist, so it gets an empty PlaylistLoadUiState instead
        // of the loading state.
        viewModel._uiState.update {
            it.copy(
                isLoading = true,
                errorMessage = null,
                infoMessage = null,
                playlistLoad =
                    if (metadataOnlyEdit) {
                        PlaylistLoadUiState()
                    } else {
                        PlaylistLoadUiState.loading()
                    },
            )
        }
        val repository = viewModel.repository

        // With a metadata-only source there is no login and no playlist load. Only the user agent,
        // the content selection and possibly the display name are saved.
        if (metadataOnlySource != null) {
            val save = repository.updateSourceUserAgent(
                sourceId = metadataOnlySource.id,
                userAgent = normalizedUserAgent,
                contentSelection = snapshot.contentSelection,
            ).mapCatching { source ->
                val name = snapshot.sourceName.trim()
                // A blank or unchanged trimmed name skips the rename. A rename failure is thrown
                // inside mapCatching, so it turns the whole save into a failure.
                if (name.isBlank() || name == source.displayName) {
                    source
                } else {
                    repository.updateSourceDisplayName(source.id, name).getOrThrow()
                }
            }
            // A failure anywhere in the chain shows its message and returns before the sync and
            // the credential reload.
            save.exceptionOrNull()?.let { error ->
                setSaveError(error)
                return
            }
            finishMetadataSave(save.getOrThrow())
            return
        }

        // When editing, a blank password field keeps the stored password. For example, with a
        // saved password "p" and an empty field, "p" is sent. For a new source a blank field stays
        // empty.
        val password =
            when (snapshot.password.isBlank()) {
                false -> snapshot.password
                true -> when (editingExisting) {
                    true -> viewModel.savedCredentials?.password.orEmpty()
                    false -> ""
                }
            }
        val credentials = XtreamCredentials(
            serverUrl = snapshot.serverUrl,
            username = snapshot.username,
            password = password,
            sourceType = snapshot.sourceType,
            playlistUrl = snapshot.playlistUrl,
            epgUrl = snapshot.epgUrl,
            userAgent = normalizedUserAgent,
            contentSelection = snapshot.contentSelection,
        )
        // Editing needs a selectedSourceId. Without one the result is a failure and goes to
        // setFailure, the same as a repository error.
        val loginResult = when (editingExisting) {
            true -> snapshot.selectedSourceId?.let { sourceId ->
                repository.updateSource(sourceId = sourceId, credentials = credentials)
            } ?: Result.failure(IllegalStateException("Choose a saved source before editing."))

            false -> repository.login(credentials)
        }
        loginResult.exceptionOrNull()?.let { error ->
            setFailure(viewModel.playlistFailureReason(error))
            return
        }

        val savedSource = loginResult.getOrThrow().let { source ->
            val name = snapshot.sourceName.trim()
            // Unlike the metadata path, a failed rename here is ignored and the unrenamed source
            // is kept.
            val renamed = name
                .takeIf { it.isBlank() || it == source.displayName }
                ?.let { source }
                ?: repository
                .updateSourceDisplayName(sourceId = source.id, displayName = name)
                .getOrElse { source }
            when {
                !editingExisting -> renamed
                // Selecting is skipped when the repository's active source is already this one. A
                // failed selection keeps the renamed source.
                viewModel.repository.source.value?.id == renamed.id -> renamed
                else -> repository
                    .selectSource(sourceId = renamed.id)
                    .getOrElse { renamed }
            }
        }
        // The reloaded credentials are used later for the hasSavedPassword flag and when deleting
        // a discarded source's cached data.
        viewModel.savedCredentials = repository.loadSavedCredentials(savedSource.id)
        val loadMode = viewModel.playlistLoadModeFor(snapshot.sourceType)
        // Each progress callback replaces playlistLoad with the current stage and counts while the
        // load runs.
        val loadResult =
            viewModel.playlistLoadRepository.loadConnectedPlaylist(
                mode = loadMode,
                onProgress = { stage, counts ->
                    showLoadProgress(
                        viewModel = viewModel,
                        stage = stage,
                        counts = counts,
                    )
                },
            )
        // Only a successful load marks the source updated, with a warning summary built from its
        // counts. If marking fails or the load failed, savedSource is shown instead.
        val sourceForDisplay = loadResult.getOrNull()?.let { counts ->
            repository
                .markSourceUpdated(
                    sourceId = savedSource.id,
                    warning = warningSummary(counts),
                )
                .getOrElse { savedSource }
        } ?: savedSource
        // An edited source is synced even when its playlist load failed. A new source is synced
        // only on success.
        if (loadResult.isSuccess || editingExisting) {
            viewModel.syncManagedPlaylistAfterSave(sourceId = savedSource.id)
        }
        val loadError = loadResult.exceptionOrNull()
        // Counts come from the live _uiState because showLoadProgress wrote the last reported
        // counts there during the load.
        val keepType = shouldDiscardFailedNewSource(
            sourceType = snapshot.sourceType,
            sourceWasPreExisting = editingExisting,
            credentialsSavedForSource =
                viewModel._uiState.value.playlistLoad.counts.hasUsableContent,
        )
        // A new source whose playlist failed to load is removed again and the previous one restored.
        val discardFailedSource = when (loadError != null && keepType) {
            true -> {
                // Removing the source's cached data uses the credentials reloaded above for
                // savedSource.
                viewModel.deleteSourceAndCachedData(
                    source = savedSource,
                    credentials = viewModel.savedCredentials,
                )
                viewModel.restorePreviouslyActiveSource(
                    previousSourceId = previouslyActiveSourceId,
                    deletedSourceId = savedSource.id,
                )
                true
            }

            false -> false
        }
        // discardFailedSource can only be true after a failed load, so this flag is set exactly
        // when a failed source was removed.
        viewModel.addAdditionalSourceRequested = loadResult.isFailure && discardFailedSource

        // There are three outcomes. Success shows the stored source. A discarded source returns to
        // the add form with the typed values. A kept failed source shows its stored values with
        // the error.
        viewModel._uiState.update { state ->
            when {
                loadError == null -> {
                    val counts = loadResult.getOrThrow()
                    // The password field is cleared, and hasSavedPassword reports whether the
                    // stored credentials hold a non-blank password.
                    state.copy(
                        sourceType = sourceForDisplay.sourceType,
                        sourceName = sourceForDisplay.displayName,
                        serverUrl = sourceForDisplay.serverUrl,
                        username = sourceForDisplay.username,
                        password = "",
                        playlistUrl = sourceForDisplay.playlistUrl,
                        epgUrl = sourceForDisplay.epgUrl,
                        userAgent = sourceForDisplay.userAgent.orEmpty(),
                        contentSelection = sourceForDisplay.contentSelection,
                        source = sourceForDisplay,
                        activeSourceId = sourceForDisplay.id,
                        selectedSourceId = sourceForDisplay.id,
                        editorMode = SourceEditorMode.List,
                        modalMode =
                            when (snapshot.modalMode) {
                                // An Editing modal falls back to Details, and any other modal mode
                                // closes.
                                SourceModalMode.Editing -> SourceModalMode.Details
                                else -> SourceModalMode.None
                            },
                        hasSavedPassword =
                            viewModel.savedCredentials?.password?.isNotBlank() == true,
                        isLoading = false,
                        errorMessage = null,
                        infoMessage = "Source verified and playlist loaded.",
                        playlistLoad = PlaylistLoadUiState.success(counts = counts),
                    )
                }

                // The form is refilled from snapshot, including the typed password, so the entered
                // values stay in the add form. The source and ids follow whatever the repository
                // reports as active after the restore.
                discardFailedSource -> {
                    val fallbackSource = viewModel.repository.source.value
                    state.copy(
                        isLoading = false,
                        source = fallbackSource,
                        sources = viewModel.repository.sources.value,
                        activeSourceId = fallbackSource?.id,
                        selectedSourceId = fallbackSource?.id,
                        editorMode = SourceEditorMode.AddingAdditional,
                        modalMode = SourceModalMode.None,
                        hasSavedPassword = false,
                        errorMessage = viewModel.playlistFailureReason(loadError),
                        infoMessage = null,
                        playlistLoad =
                            PlaylistLoadUiState.failure(viewModel.playlistFailureReason(loadError)),
                        sourceType = snapshot.sourceType,
                        sourceName = snapshot.sourceName,
                        serverUrl = snapshot.serverUrl,
                        username = snapshot.username,
                        password = snapshot.password,
                        playlistUrl = snapshot.playlistUrl,
                        epgUrl = snapshot.epgUrl,
                        userAgent = normalizedUserAgent.orEmpty(),
                    )
                }

                else -> {
                    // The source stays saved, and playlistLoad keeps the counts last reported by
                    // progress next to the failure reason.
                    state.copy(
                        sourceType = savedSource.sourceType,
                        sourceName = savedSource.displayName,
                        serverUrl = savedSource.serverUrl,
                        username = savedSource.username,
                        password = "",
                        playlistUrl = savedSource.playlistUrl,
                        epgUrl = savedSource.epgUrl,
                        userAgent = savedSource.userAgent.orEmpty(),
                        contentSelection = savedSource.contentSelection,
                        source = savedSource,
                        activeSourceId = savedSource.id,
                        selectedSourceId = savedSource.id,
                        editorMode = SourceEditorMode.List,
                        modalMode =
                            when (snapshot.modalMode) {
                                SourceModalMode.Editing -> SourceModalMode.Details
                                else -> SourceModalMode.None
                            },
                        hasSavedPassword =
                            viewModel.savedCredentials?.password?.isNotBlank() == true,
                        isLoading = false,
                        errorMessage = viewModel.playlistFailureReason(loadError),
                        infoMessage = null,
                        playlistLoad =
                            PlaylistLoadUiState.failure(
                                reason = viewModel.playlistFailureReason(loadError),
                                counts = state.playlistLoad.counts,
                            ),
                    )
                }
            }
        }
    }

    /**
     * Called only after a successful metadata save. It syncs the managed playlist, reloads
     * credentials, then shows the saved values in Details with the load state reset.
     */
    private suspend fun finishMetadataSave(source: XtreamSource) {
        viewModel.syncManagedPlaylistAfterSave(sourceId = source.id)
        viewModel.savedCredentials = viewModel.repository.loadSavedCredentials(source.id)
        viewModel._uiState.update { current ->
            current.copy(
                isLoading = false,
                editorMode = SourceEditorMode.List,
                modalMode = SourceModalMode.Details,
                source =
                    when (current.activeSourceId == source.id) {
                        // The displayed source is replaced only when the edited source is the
                        // active one. Editing another source leaves current.source unchanged.
                        true -> source
                        false -> current
                            .source
                    },
                sources = viewModel.repository.sources.value,
                sourceType = source.sourceType,
                sourceName = source.displayName,
                serverUrl = source.serverUrl,
                username = source.username,
                password = "",
                userAgent = source.userAgent.orEmpty(),
                playlistUrl = source.playlistUrl,
                epgUrl = source.epgUrl,
                contentSelection = source.contentSelection,
                hasSavedPassword = viewModel.savedCredentials?.password?.isNotBlank() == true,
                errorMessage = null,
                infoMessage = "Playlist settings saved. Newly included content loads with the next playlist update.",
                selectedSourceId = source.id,
                playlistLoad = PlaylistLoadUiState(),
            )
        }
    }

    /**
     * Uses the raw exception message and falls back to a fixed text when the message is null.
     * playlistLoad is reset because no load was started.
     */
    private fun setSaveError(error: Throwable) {
        viewModel._uiState.update {
            it.copy(
                isLoading = false,
                errorMessage =
                    error.message ?: "Unable to save playlist settings.",
                infoMessage = null,
                playlistLoad = PlaylistLoadUiState(),
            )
        }
    }

    /**
     * Handles login and update failures. The reason has already been mapped by
     * playlistFailureReason and appears both as errorMessage and inside playlistLoad.
     */
    private fun setFailure(reason: String) {
        viewModel._uiState.update {
            it.copy(
                isLoading = false,
                errorMessage = reason,
                infoMessage = null,
                playlistLoad = PlaylistLoadUiState.failure(reason),
            )
        }
    }

    companion object {
        /**
         * Changes only playlistLoad, so isLoading and the cleared messages set at the start of
         * login stay as they are. The detail text is the stage label followed by "...".
         */
        private fun showLoadProgress(
            viewModel: XtreamLoginViewModel,
            stage: PlaylistLoadStage,
            counts: PlaylistLoadCounts,
        ) {
            viewModel._uiState.update {
                it.copy(
                    playlistLoad =
                        PlaylistLoadUiState.loading(
                            detail = "${stage.label}...",
                            counts = counts,
                        ),
                )
            }
        }
    }
}
