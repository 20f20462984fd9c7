package com.nordavex.nerdypopcorn.ui.screens

import android.util.Log
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.nordavex.nerdypopcorn.data.LiveTvRepository
import com.nordavex.nerdypopcorn.data.SportsEvent
import com.nordavex.nerdypopcorn.data.VodRepository
import com.nordavex.nerdypopcorn.domain.Channel
import com.nordavex.nerdypopcorn.domain.ContinueWatchingItem
import com.nordavex.nerdypopcorn.domain.EpgRepository
import com.nordavex.nerdypopcorn.domain.LiveGuideContext
import com.nordavex.nerdypopcorn.error.NerdyErrorArea
import com.nordavex.nerdypopcorn.error.NerdyErrorClassifier
import com.nordavex.nerdypopcorn.player.PlaybackRequest
import com.nordavex.nerdypopcorn.settings.AppSettings
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex

internal fun openFavoriteSportsChannelPicker(
    nowMillis: State<Long>,
    favoriteSportsTuneError: MutableState<String?>,
    sourceId: String?,
    sourceConnected: Boolean,
    coroutineScope: CoroutineScope,
    latestSportsPickerRequestId: MutableLongState,
    selectedSportsEventGroup: MutableState<SportsEventGroup?>,
    preparingSportsEventGroup: MutableState<SportsEventGroup?>,
    sportsChannelsUpdating: MutableState<Boolean>,
    sportsChannelDisplayInfo: MutableState<Map<String, SportsChannelDisplayInfo>>,
    epgRepository: EpgRepository,
    sportsChannelLibraryMutex: Mutex,
    sportsChannelSnapshot: MutableState<Any?>,
    sportsChannelIndexSnapshot: MutableState<Any?>,
    sportsChannelPresentationSnapshot: MutableState<Any?>,
    liveTvRepository: LiveTvRepository,
    appSettings: AppSettings,
    hiddenLiveCategoryIds: Set<String>,
    event: SportsEvent,
) {
    // Grouping a single event can give no group at the current time. In that case an error is
    // shown and no load is started.
    val group = listOf(event).toSportsEventGroups(nowMillis.value).firstOrNull() ?: run {
        favoriteSportsTuneError.value = "No current channel options found for ${event.title}"
        return
    }
    openFavoriteSportsChannelPickerGroup(
        sourceId,
        sourceConnected,
        coroutineScope,
        favoriteSportsTuneError,
        latestSportsPickerRequestId,
        selectedSportsEventGroup,
        preparingSportsEventGroup,
        sportsChannelsUpdating,
        sportsChannelDisplayInfo,
        epgRepository,
        sportsChannelLibraryMutex,
        sportsChannelSnapshot,
        sportsChannelIndexSnapshot,
        sportsChannelPresentationSnapshot,
        liveTvRepository,
        appSettings,
        hiddenLiveCategoryIds,
        group,
    )
}

private fun openFavoriteSportsChannelPickerGroup(
    sourceId: String?,
    sourceConnected: Boolean,
    coroutineScope: CoroutineScope,
    favoriteSportsTuneError: MutableState<String?>,
    latestSportsPickerRequestId: MutableLongState,
    selectedSportsEventGroup: MutableState<SportsEventGroup?>,
    preparingSportsEventGroup: MutableState<SportsEventGroup?>,
    sportsChannelsUpdating: MutableState<Boolean>,
    sportsChannelDisplayInfo: MutableState<Map<String, SportsChannelDisplayInfo>>,
    epgRepository: EpgRepository,
    sportsChannelLibraryMutex: Mutex,
    sportsChannelSnapshot: MutableState<Any?>,
    sportsChannelIndexSnapshot: MutableState<Any?>,
    sportsChannelPresentationSnapshot: MutableState<Any?>,
    liveTvRepository: LiveTvRepository,
    appSettings: AppSettings,
    hiddenLiveCategoryIds: Set<String>,
    eventGroup: SportsEventGroup,
) {
    // A null or blank source id counts as no source, so the picker asks the user to connect one.
    val safeSourceId = sourceId?.takeIf { it.isNotBlank() }
    if (sourceConnected && safeSourceId != null) {
        // Each open takes a new request id. The launched coroutine compares against it before
        // writing any state, so only the most recent picker request updates the screen.
        val requestId = latestSportsPickerRequestId.longValue + 1L
        latestSportsPickerRequestId.longValue = requestId
        favoriteSportsTuneError.value = null
        // Clears any previous picker and shows the preparing state for this group before the load
        // starts. Old channel display info is dropped so it cannot be shown against the new event.
        selectedSportsEventGroup.value = null
        preparingSportsEventGroup.value = eventGroup
        sportsChannelsUpdating.value = true
        sportsChannelDisplayInfo.value = emptyMap()

        coroutineScope.launch {
            try {
                // The library load is given the raw sourceId, but the picker result load is given
                // the blank-checked id.
                val library = sportsChannelLibraryForFavorites(
                    sportsChannelLibraryMutex,
                    sportsChannelSnapshot,
                    sportsChannelIndexSnapshot,
                    sportsChannelPresentationSnapshot,
                    liveTvRepository,
                    appSettings,
                    sourceId,
                    hiddenLiveCategoryIds,
                    eventGroup,
                )
                val result = loadSportsChannelPickerResult(
                    eventGroup,
                    library,
                    epgRepository,
                    safeSourceId,
                    System.currentTimeMillis(),
                ) { partialResult ->
                    // Show channels early while the rest of the picker result is still loading.
                    if (requestId == latestSportsPickerRequestId.longValue) {
                        // A partial result hides the preparing state, but the updating flag stays
                        // true until the full result arrives.
                        preparingSportsEventGroup.value = null
                        sportsChannelDisplayInfo.value = partialResult.displayInfo
                        selectedSportsEventGroup.value = eventGroup.copy(channels = partialResult.channels)
                    }
                }
                // A newer picker request has replaced this one.
                if (requestId != latestSportsPickerRequestId.longValue) {
                    return@launch
                }
                sportsChannelsUpdating.value = false
                preparingSportsEventGroup.value = null
                // When the final result has no channels, the picker is not opened even if a
                // partial result showed channels earlier. The user gets an error message instead.
                if (result.channels.isEmpty()) {
                    favoriteSportsTuneError.value = "No current channel options found for ${eventGroup.title}"
                    Log.i("FavoritesScreen", "favorite_sports_picker_no_channels event=${eventGroup.id}")
                    return@launch
                }
                sportsChannelDisplayInfo.value = result.displayInfo
                selectedSportsEventGroup.value = eventGroup.copy(channels = result.channels)
            } catch (error: CancellationException) {
                throw error
            } catch (error: Throwable) {
                // A failure from a replaced request is dropped, so it cannot overwrite the error
                // or the loading state of the newer request.
                if (requestId != latestSportsPickerRequestId.longValue) {
                    return@launch
                }
                sportsChannelsUpdating.value = false
                preparingSportsEventGroup.value = null
                favoriteSportsTuneError.value = NerdyErrorClassifier.classify(
                    error,
                    NerdyErrorArea.Sports,
                    "Channel options unavailable.",
                ).toDisplayMessage()
                Log.w("FavoritesScreen", "favorite_sports_picker_failed event=${eventGroup.id}", error)
            }
        }
        return
    }
    favoriteSportsTuneError.value = "Connect a source before opening sports channels."
}

private fun playChannel(
    coroutineScope: CoroutineScope,
    liveTvRepository: LiveTvRepository,
    onPlayLiveChannel: (PlaybackRequest) -> Unit,
    channel: Channel,
    guideContext: LiveGuideContext? = null,
) {
    // Only a successful playback request is acted on. A failure result is ignored without any
    // message.
    coroutineScope.launch {
        liveTvRepository.createPlaybackRequest(channel).onSuccess { request ->
            onPlayLiveChannel(request.copy(liveGuideContext = guideContext))
        }
    }
}

internal fun playContinueItem(
    coroutineScope: CoroutineScope,
    vodRepository: VodRepository,
    onPlayVod: (PlaybackRequest) -> Unit,
    item: ContinueWatchingItem,
) {
    coroutineScope.launch {
        vodRepository.createPlaybackRequest(item).onSuccess { request ->
            onPlayVod(request)
        }
    }
}
