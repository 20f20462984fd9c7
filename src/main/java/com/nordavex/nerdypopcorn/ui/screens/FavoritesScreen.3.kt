package com.nordavex.nerdypopcorn.ui.screens

import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.nordavex.nerdypopcorn.data.DataUtils
import com.nordavex.nerdypopcorn.data.LiveTvRepository
import com.nordavex.nerdypopcorn.data.SportsEvent
import com.nordavex.nerdypopcorn.domain.Channel
import com.nordavex.nerdypopcorn.error.NerdyErrorArea
import com.nordavex.nerdypopcorn.error.NerdyErrorClassifier
import com.nordavex.nerdypopcorn.localization.LocalizedText
import com.nordavex.nerdypopcorn.player.PlaybackRequest
import com.nordavex.nerdypopcorn.recording.RecordingRepository
import com.nordavex.nerdypopcorn.settings.AppSettings
import com.nordavex.nerdypopcorn.ui.components.NerdySpinner
import com.nordavex.nerdypopcorn.ui.theme.LocalAppearanceTokens
import com.nordavex.nerdypopcorn.ui.theme.LocalNerdyTvDesign
import com.nordavex.nerdypopcorn.ui.theme.surfaceTileBrush
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex

// Resolves the event's channel, then either plays it or, when a recording selection is active,
// schedules a recording of that group on it.
private fun tuneFavoriteSportsChannel(
    scope: CoroutineScope,
    recordingForState: MutableState<SportsEventGroup?>,
    liveTvRepository: LiveTvRepository,
    sportsChannelLibraryMutex: Mutex,
    sportsChannelSnapshotState: MutableState<SportsChannelLibrarySnapshot?>,
    sportsChannelIndexSnapshotState: MutableState<SportsChannelIndexState?>,
    sportsChannelPresentationSnapshotState: MutableState<SportsChannelPresentationGroups?>,
    appSettings: AppSettings,
    sportsSourceId: String,
    hiddenPreferredSportsLiveCategoryIds: Set<String>,
    favoriteSportsTuneErrorState: MutableState<String?>,
    onPlayLiveChannel: (PlaybackRequest) -> Unit,
    recordingRepository: RecordingRepository,
    favoriteSportsRecordingFeedbackState: MutableState<String?>,
    latestSportsPickerRequestId: MutableLongState,
    selectedSportsEventGroupState: MutableState<SportsEventGroup?>,
    preparingSportsEventGroupState: MutableState<SportsEventGroup?>,
    sportsChannelDisplayInfoState: MutableState<Map<String, SportsChannelDisplayInfo>>,
    event: SportsEvent
) {
    // The recording target is read before launching, so a selection cleared or changed while the
    // channel resolves does not change whether this tap plays or records.
    val recordingFor = recordingForState.value
    scope.launch {
        // Any failure while loading the library or matching the event is folded into a null
        // channel, so it shows the same "Channel unavailable" message as an event with no matching
        // channel.
        val channel: Channel? = runCatching {
            val library = sportsChannelLibraryForFavorites(sportsChannelLibraryMutex, sportsChannelSnapshotState, sportsChannelIndexSnapshotState, sportsChannelPresentationSnapshotState, liveTvRepository, appSettings, sportsSourceId, hiddenPreferredSportsLiveCategoryIds)
            resolveSportsChannel(library.index, event)
        }.getOrNull()
        if (channel == null) {
            val unmatchedMessage = "Channel unavailable: ${event.channelName}"
            favoriteSportsTuneErrorState.value = unmatchedMessage
            DataUtils.logWarning("favorite_sports_select_channel_unmatched event=", event.id, " channel=", event.channelName, "FavoritesScreen")
            return@launch
        }
        val resultRef = liveTvRepository.createPlaybackRequest(channel)
        resultRef.onSuccess { request ->
            if (recordingFor != null) {
                // One timestamp is used for building the program, scheduling it and choosing the
                // feedback text, so all three agree on what "now" means.
                val scheduledAt = System.currentTimeMillis()
                recordingProgram(recordingFor, channel, scheduledAt).fold(
                    onSuccess = { program ->
                        recordingRepository.schedule(request, program, nowEpochMillis = scheduledAt).fold(
                            onSuccess = { job ->
                                val feedback = if (job.plannedStartEpochMillis > scheduledAt + 2000L) {
                                    "${recordingFor.title} is scheduled"
                                } else {
                                    "Recording ${recordingFor.title} now"
                                }
                                favoriteSportsRecordingFeedbackState.value = feedback
                            },
                            onFailure = { scheduleError ->
                                favoriteSportsTuneErrorState.value = scheduleError.message ?: "Unable to schedule this event"
                            }
                        )
                    },
                    onFailure = { programError ->
                        favoriteSportsTuneErrorState.value = programError.message ?: "Unable to schedule this event"
                    }
                )
                // Bumping the picker request id makes any picker work still running for the old
                // request see a stale id, so its late results are dropped instead of reopening the
                // cleared picker.
                latestSportsPickerRequestId.longValue = latestSportsPickerRequestId.longValue + 1L
                selectedSportsEventGroupState.value = null
                preparingSportsEventGroupState.value = null
                // Clearing the per-channel display info together with the selected and preparing
                // groups leaves no partly filled picker after the dialog closes.
                sportsChannelDisplayInfoState.value = emptyMap()
                // The recording selection is cleared only after this attempt finishes, so the next
                // tap plays the channel unless a recording is chosen again.
                recordingForState.value = null
            } else {
                latestSportsPickerRequestId.longValue = latestSportsPickerRequestId.longValue + 1L
                selectedSportsEventGroupState.value = null
                preparingSportsEventGroupState.value = null
                sportsChannelDisplayInfoState.value = emptyMap()
                // Playback starts only after the picker state is reset, so the picker is already
                // closed when the player opens.
                onPlayLiveChannel.invoke(request)
            }
        }
        // Failure is checked separately from onSuccess. A failed playback request never reaches
        // the recording or playback branch, and it is reported through the classifier with a
        // tune-specific fallback message.
        val error = resultRef.exceptionOrNull()
        if (error != null) {
            val message = NerdyErrorClassifier.classify(error, NerdyErrorArea.LiveTv, "Unable to tune ${event.channelName}").toDisplayMessage()
            favoriteSportsTuneErrorState.value = message
            Log.e("FavoritesScreen", "favorite_sports_select_failed", error)
        }
    }
}

@Composable
private fun HomeCompactLoadingRow(title: String, message: String) {
    val appearanceTokens = LocalAppearanceTokens.current
    val designTokens = LocalNerdyTvDesign.current
    val shape = RoundedCornerShape(8.dp)

    // The title row is given an empty second argument and false, and its body is a fixed 248×64 dp
    // tile that holds the layout's space while content loads.
    FavoriteRowScaffold(title, "", false) {
        Row(
            modifier = Modifier
                .width(248.dp)
                .height(64.dp)
                .clip(shape)
                .background(surfaceTileBrush(designTokens.colors, 0.58f, 0.42f), shape)
                .border(1.dp, appearanceTokens.colors.border.copy(alpha = 0.35f), shape)
                .padding(horizontal = 14.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Only the single-line message is shown beside the spinner. Longer text is cut off
            // with an ellipsis so the tile keeps its fixed height.
            NerdySpinner(size = 20.dp, strokeWidth = 2.dp)
            LocalizedText(
                message,
                color = appearanceTokens.colors.secondaryText,
                fontSize = appearanceTokens.typography.sp(11),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
        }
    }
}
