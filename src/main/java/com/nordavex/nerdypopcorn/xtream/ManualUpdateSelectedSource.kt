/*
 * Runs a user-triggered refresh of one saved playlist source and mirrors its progress and outcome
 * into the view model's UI state. The flow marks the source as updating and loads its saved
 * credentials. It then asks the playlist load repository to reload the source, forwarding each
 * progress stage into state, and finally records the update and writes either the refreshed source
 * fields or a failure reason. After the first write, every state write that depends on the outcome
 * is skipped once the user has selected a different source. The finally block always clears the
 * manual-update job, its source id and the UI flag, whether the run succeeds, fails or is
 * cancelled.
 */
package com.nordavex.nerdypopcorn.xtream

import android.util.Log
import com.nordavex.nerdypopcorn.data.PlaylistLoadCounts
import com.nordavex.nerdypopcorn.data.PlaylistLoadStage
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update

/**
 * The loader is called with targetSourceId, while the selection checks, logging and
 * markSourceUpdated all use source.id.
 */
internal suspend fun CoroutineScope.runManualUpdateSelectedSource(
    source: XtreamSource,
    model: XtreamLoginViewModel,
    targetSourceId: String,
) {
    Log.i(
        "PlaylistManualUpdate",
        "manual_update_requested userTriggered=true sourceId=${source.id} label=${safeManualUpdateLabel(source)} validationStatus=${source.validationStatus}",
    )
    // This first write is unconditional: it selects this source, bumps sourceFocusReturnVersion by
    // one and sets the load status to "Preparing update" before any I/O starts.
    model._uiState.update { state ->
        state.copy(
            manualPlaylistUpdateSourceId = source.id,
            selectedSourceId = source.id,
            modalMode = state.modalMode,
            sourceFocusReturnVersion = state.sourceFocusReturnVersion + 1,
            errorMessage = null,
            infoMessage = "Updating this playlist only.",
            playlistLoad = PlaylistLoadUiState.loading("Preparing update"),
        )
    }
    try {
        val savedCredentials = model.repository.loadSavedCredentials(source.id)
        // With no saved credentials, the failure is shown only if this source is still selected,
        // and the early return still passes through the finally block below.
        if (savedCredentials == null) {
            Log.w(
                "PlaylistManualUpdate",
                "manual_update_missing_credentials sourceId=${source.id} label=${safeManualUpdateLabel(source)}",
            )
            model._uiState.update { state ->
                if (state.selectedSourceId != source.id) {
                    state
                } else {
                    state.copy(
                        modalMode = state.modalMode,
                        sourceFocusReturnVersion = state.sourceFocusReturnVersion + 1,
                        errorMessage = "Saved credentials are unavailable for this source.",
                        infoMessage = null,
                        playlistLoad = PlaylistLoadUiState.failure(
                            "Saved credentials are unavailable for this source.",
                        ),
                    )
                }
            }
            return
        }
        Log.i(
            "PlaylistManualUpdate",
            "manual_update_validation_mode sourceId=${source.id} label=${safeManualUpdateLabel(source)} mode=refresh_path savedCredentials=true",
        )
        // This is stored on the model before loading, because both result branches later derive
        // hasSavedPassword from model.savedCredentials.
        model.savedCredentials = savedCredentials
        Log.i(
            "PlaylistManualUpdate",
            "manual_update_refresh_start sourceId=${source.id} label=${safeManualUpdateLabel(source)} scope=selected_source_only",
        )
        // Each progress callback writes the stage and counts into state immediately, so the UI can
        // show counts from earlier stages before this call returns.
        val playlistResult = model.playlistLoadRepository.loadConnectedPlaylistForSource(
            sourceId = targetSourceId,
            mode = model.playlistLoadMode(),
            selection = null,
            onProgress = { stage, counts ->
                source.applyProgressUpdate(model, stage, counts)
            },
        )
        // A successful load is recorded with a warning summary built from its counts. If the load
        // fails or markSourceUpdated returns a failure, getOrNull yields null and the original
        // source is used. For example, if the load succeeds but marking fails, state shows success
        // with the old source fields.
        val updatedSource = playlistResult.getOrNull()
            ?.let { counts ->
                model.repository.markSourceUpdated(
                    sourceId = source.id,
                    warning = warningSummary(counts),
                ).getOrNull()
            } ?: source
        // MutableStateFlow.update retries its lambda when another write lands first, so the log
        // calls inside the fold below can run more than once for a single result.
        model._uiState.update { state ->
            if (state.selectedSourceId != source.id) {
                return@update state
            }
            playlistResult.fold(
                onSuccess = { counts ->
                    Log.i(
                        "PlaylistManualUpdate",
                        "manual_update_result sourceId=${updatedSource.id} result=success live=${counts.liveChannels} movies=${counts.movies} tvShows=${counts.tvShows} warnings=${counts.warnings.size}",
                    )
                    state.copy(
                        source = state.source?.let { current ->
                            if (current.id == updatedSource.id) updatedSource else current
                        },
                        activeSourceId = state.activeSourceId,
                        selectedSourceId = updatedSource.id,
                        sourceType = updatedSource.sourceType,
                        sourceName = updatedSource.displayName,
                        serverUrl = updatedSource.serverUrl,
                        username = updatedSource.username,
                        password = "",
                        playlistUrl = updatedSource.playlistUrl,
                        epgUrl = updatedSource.epgUrl,
                        userAgent = updatedSource.userAgent.orEmpty(),
                        contentSelection = updatedSource.contentSelection,
                        hasSavedPassword = !model.savedCredentials?.password.isNullOrBlank(),
                        editorMode = SourceEditorMode.List,
                        modalMode = state.modalMode,
                        sourceFocusReturnVersion = state.sourceFocusReturnVersion + 1,
                        errorMessage = null,
                        infoMessage = if (counts.hasWarnings) {
                            "Playlist refreshed with retryable warnings."
                        } else {
                            "Playlist refreshed successfully."
                        },
                        playlistLoad = PlaylistLoadUiState.success(counts),
                    )
                },
                onFailure = { exception ->
                    val message = model.playlistFailureReason(exception)
                    Log.w(
                        "PlaylistManualUpdate",
                        "manual_update_result sourceId=${source.id} result=failure retryable=${isRetryablePlaylistReason(message)} reason=${safeManualUpdateLogMessage(message)}",
                    )
                    state.copy(
                        source = state.source,
                        activeSourceId = state.activeSourceId,
                        selectedSourceId = source.id,
                        sourceType = source.sourceType,
                        sourceName = source.displayName,
                        serverUrl = source.serverUrl,
                        username = source.username,
                        password = "",
                        playlistUrl = source.playlistUrl,
                        epgUrl = source.epgUrl,
                        userAgent = source.userAgent.orEmpty(),
                        contentSelection = source.contentSelection,
                        hasSavedPassword = !model.savedCredentials?.password.isNullOrBlank(),
                        editorMode = SourceEditorMode.List,
                        modalMode = state.modalMode,
                        sourceFocusReturnVersion = state.sourceFocusReturnVersion + 1,
                        errorMessage = message,
                        infoMessage = null,
                        playlistLoad = PlaylistLoadUiState.failure(
                            reason = message,
                            counts = state.playlistLoad.counts,
                        ),
                    )
                },
            )
        }
        // Syncing runs only after a successful load, and only after the result has been written to
        // state.
        if (playlistResult.isSuccess) {
            model.syncManagedPlaylistAfterRefresh(updatedSource.id)
        }
    } catch (error: CancellationException) {
        throw error
    } catch (error: Exception) {
        val message = model.playlistFailureReason(error)
        // Unexpected errors change only the messages and load status, leaving the source fields as
        // the last progress or initial write left them.
        model._uiState.update { state ->
            if (state.selectedSourceId != source.id) {
                state
            } else {
                state.copy(
                    errorMessage = message,
                    infoMessage = null,
                    playlistLoad = PlaylistLoadUiState.failure(
                        reason = message,
                        counts = state.playlistLoad.counts,
                    ),
                )
            }
        }
    } finally {
        // These run on every exit path, so a new manual update can start afterwards even if this
        // one failed or was cancelled.
        model.manualUpdateJob = null
        model.manualUpdateSourceId = null
        model._uiState.update { state ->
            state.copy(manualPlaylistUpdateSourceId = null)
        }
    }
}

/**
 * Progress hook passed to the loader; it updates state and then logs the stage with its counts.
 */
private fun XtreamSource.applyProgressUpdate(
    model: XtreamLoginViewModel,
    stage: PlaylistLoadStage,
    counts: PlaylistLoadCounts,
) {
    // The receiver's id tells the state helper which source this progress belongs to.
    model._uiState.update { state ->
        state.withManualPlaylistProgress(id, stage, counts)
    }
    Log.i(
        "PlaylistManualUpdate",
        "manual_update_stage sourceId=$id stage=${stage.name} live=${counts.liveChannels} movies=${counts.movies} tvShows=${counts.tvShows} warnings=${counts.warnings.size}",
    )
}
