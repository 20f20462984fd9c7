/*
 * Loads the channels that can show one sports event for the fullscreen player overlay and
 * publishes the outcome into shared Compose state. A caller builds the task with the event group
 * and the state holders, then invokes it from a coroutine. The task reads the overlay's source id,
 * gets the channel library through a helper that shares a mutex and cached library state, and then
 * matches the event against that library with EPG data. Loading, result and error state are
 * written only if the overlay is still open on the same event.
 */
package com.nordavex.nerdypopcorn.ui.screens

import android.util.Log
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.nordavex.nerdypopcorn.data.DataUtils
import com.nordavex.nerdypopcorn.data.LiveTvRepository
import com.nordavex.nerdypopcorn.domain.EpgRepository
import com.nordavex.nerdypopcorn.settings.AppSettings
import com.nordavex.nerdypopcorn.settings.CategoryVisibilitySettings
import com.nordavex.nerdypopcorn.settings.LiveTvSourceOrganization
import kotlinx.coroutines.sync.Mutex

class LiveSportsChannelPickerTask(
    private val eventGroup: SportsEventGroup,
    private val liveSportsOverlaySourceId: State<String?>,
    private val epgRepository: EpgRepository,
    private val liveSportsChannelLibraryMutex: Mutex,
    private val appSettings: State<AppSettings>,
    private val liveSportsChannelLibrary: MutableState<SportsChannelLibrary?>,
    private val liveSportsChannelLibrarySourceId: MutableState<String?>,
    private val liveSportsChannelLibraryHiddenCategoryIds: MutableState<Set<String>>,
    private val liveSportsChannelLibraryVisibility: MutableState<CategoryVisibilitySettings?>,
    private val liveSportsChannelLibraryOrganization: MutableState<Pair<String, LiveTvSourceOrganization>?>,
    private val liveSportsSearchHiddenCategories: MutableState<Set<String>>,
    private val liveTvRepository: LiveTvRepository,
    private val liveSportsOverlayVisible: State<Boolean>,
    private val liveSportsSelectedEventGroupId: State<String?>,
    private val liveSportsChannelPickerLoading: MutableState<Boolean>,
    private val liveSportsChannelPickerResult: MutableState<SportsChannelPickerLoadResult?>,
    private val liveSportsChannelSelectionError: MutableState<String?>,
) {
    suspend operator fun invoke() {
        val sourceId = liveSportsOverlaySourceId.value
        // A null or blank source id skips all loading and goes straight to a failure result, which
        // still passes the same overlay check below.
        val result = if (sourceId.isNullOrBlank()) {
            DataUtils.failureResult<SportsChannelPickerLoadResult>("Channel source unavailable.")
        } else {
            // runCatching turns an exception from either the library lookup or the matching into a
            // failure result, so it ends up in onFailure instead of propagating to the caller.
            runCatching {
                // The library lookup and the matching both use the sourceId read once at the
                // start, so a source change during loading cannot mix two sources in one result.
                val library = liveSportsChannelLibraryForPlayer(
                    mutex = liveSportsChannelLibraryMutex,
                    appSettings = appSettings,
                    channelLibrary = liveSportsChannelLibrary,
                    channelLibrarySourceId = liveSportsChannelLibrarySourceId,
                    hiddenCategoryIds = liveSportsChannelLibraryHiddenCategoryIds,
                    visibility = liveSportsChannelLibraryVisibility,
                    organization = liveSportsChannelLibraryOrganization,
                    hiddenPlaybackCategories = liveSportsSearchHiddenCategories,
                    liveTvRepository = liveTvRepository,
                    sourceId = sourceId,
                )
                // The current time is read only after the library is ready, so the match uses a
                // time taken after any library loading.
                loadSportsChannelPickerResult(
                    event = eventGroup,
                    library = library,
                    epgRepository = epgRepository,
                    sourceId = sourceId,
                    nowEpochMillis = System.currentTimeMillis(),
                )
            }
        }
        // The overlay may have been closed or switched to another event while loading.
        val stillListeningForThisEvent =
            liveSportsOverlayVisible.value && liveSportsSelectedEventGroupId.value == eventGroup.id
        // Returning here leaves the loading flag, result and error untouched, so a late result for
        // an event the user has left cannot overwrite the overlay's current state.
        if (!stillListeningForThisEvent) {
            return
        }
        liveSportsChannelPickerLoading.value = false
        result.onSuccess { loaded ->
            liveSportsChannelPickerResult.value = loaded
            // An empty match still counts as success: the empty result is stored and the error
            // message is set alongside it.
            if (loaded.channels.isEmpty()) {
                liveSportsChannelSelectionError.value = "Channel not available in this playlist"
            }
            Log.d(
                "PlayerScreen",
                "fullscreen_live_sports_channel_matches eventId=${eventGroup.id} channels=${loaded.channels.size}",
            )
        }.onFailure { error ->
            liveSportsChannelPickerResult.value = null
            // A failure clears any earlier result and shows the exception's message, or the
            // generic text when that message is null.
            liveSportsChannelSelectionError.value =
                error.message ?: "Channel not available in this playlist"
            Log.w("PlayerScreen", "fullscreen_live_sports_channel_match_failed eventId=${eventGroup.id}", error)
        }
    }
}
