/*
 * Refreshes the EPG for one source and reports progress and outcome through the view model's
 * `_uiState`. A missing `sourceId` or a refresh already running ends the call early without
 * starting a new one. Otherwise the status is set to Loading and the repository is called, in
 * all-playlists or single-source mode. Success or failure is then decided by the repository's
 * shared `refreshState`, while a thrown exception becomes a classified error message.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.error.NerdyErrorArea
import com.nordavex.nerdypopcorn.error.NerdyErrorClassifier
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update

/**
 * Refreshes the EPG from Settings, either for the selected playlist or for all active playlists.
 */
internal class SettingsViewModelRefreshEpgFromSettingsClosure(
    private val sourceId: String?,
    private val viewModel: SettingsViewModel,
    private val updateAllActivePlaylists: Boolean,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // With no `sourceId` the call stops at Failure and the repository is never called; the
        // wording depends on which mode was requested.
        if (sourceId == null) {
            viewModel._uiState.update {
                it.copy(
                    epgRefreshStatus = SourceRefreshStatus.Failure,
                    message = if (updateAllActivePlaylists) {
                        "Turn on a Live TV playlist before updating all EPGs"
                    } else {
                        "Choose a playlist before refreshing its EPG"
                    },
                )
            }
            return
        }

        // This reads the repository's shared refresh state. While a refresh is in progress the
        // call returns early and leaves the status at Loading rather than Failure, since the
        // earlier refresh is still running.
        if (viewModel.epgRepository.refreshState.value.isRefreshing) {
            viewModel._uiState.update {
                it.copy(
                    epgRefreshStatus = SourceRefreshStatus.Loading,
                    message = "EPG update is already running",
                )
            }
            return
        }

        // The old message is cleared here so a stale message is not shown next to the new Loading
        // status.
        viewModel._uiState.update {
            it.copy(
                epgRefreshStatus = SourceRefreshStatus.Loading,
                message = null,
            )
        }
        // `runCatching` sends any thrown exception to `onFailure`. A normal return can still carry
        // a failure, which shows up in `refreshState.errorMessage` and is read afterwards.
        runCatching {
            if (updateAllActivePlaylists) {
                viewModel.epgRepository.refreshForSource(
                    sourceId = sourceId,
                    trigger = "settings_manual_all_playlists",
                )
            } else {
                viewModel.epgRepository.refreshSingleSource(
                    sourceId = sourceId,
                    trigger = "settings_manual_selected_playlist",
                )
            }
        }.fold(
            onSuccess = {
                val refreshState = viewModel.epgRepository.refreshState.value
                val errorMessage = refreshState.errorMessage
                val hasNoEpgChannels = viewModel.liveTvRepository
                    .cachedChannelsForSource(sourceId, null)
                    .isEmpty()
                val hasOnDemandLibrary = viewModel._uiState.value.movieItemCount > 0 ||
                    viewModel._uiState.value.tvShowItemCount > 0
                viewModel._uiState.update {
                    // The status comes from `errorMessage` after the call returns, not from
                    // whether the call threw. A repository error text always wins over the
                    // built-in messages.
                    it.copy(
                                epgRefreshStatus = if (errorMessage == null) {
                            SourceRefreshStatus.Success
                        } else {
                            SourceRefreshStatus.Failure
                        },
                        message = errorMessage ?: when {
                            // The built-in messages are checked in order, and all-playlists mode
                            // skips the channel checks. For example, no cached channels with
                            // `movieItemCount` 3 gives the Movies-only text. No cached channels
                            // with both counts at 0 gives the no-channels text. Otherwise the
                            // programme count is shown.
                            updateAllActivePlaylists ->
                                "All active playlist EPGs updated (${refreshState.programCount} programmes)"
                            hasNoEpgChannels && hasOnDemandLibrary ->
                                "No EPG needed - this playlist contains Movies and TV Shows only"
                            hasNoEpgChannels ->
                                "No Live TV channels are available for an EPG update"
                            else -> "EPG updated (${refreshState.programCount} programmes)"
                        },
                    )
                }
            },
            onFailure = { error ->
                viewModel._uiState.update {
                    // The exception is classified under the Epg area, and its display message
                    // replaces the state message.
                    it.copy(
                                epgRefreshStatus = SourceRefreshStatus.Failure,
                        message = NerdyErrorClassifier.classify(
                            throwable = error,
                            area = NerdyErrorArea.Epg,
                        ).toDisplayMessage(),
                    )
                }
            },
        )
    }
}
