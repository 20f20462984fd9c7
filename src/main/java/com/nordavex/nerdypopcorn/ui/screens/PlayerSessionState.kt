/*
 * Groups the Compose state holders that one player screen session shares into a single object, so
 * any code given this object reads and writes the same holders. The live and VOD paths keep
 * parallel sets of holders: buffering start times, recovery attempt counters and jobs, first-frame
 * flags, frame watchdogs, load, ready and playback start times, and the last observed position and
 * progress time. Other groups cover the live controls and info overlays, back-press handling, the
 * playback position and duration, the next-episode lookup and the VOD subtitle and audio menus.
 * The class holds no logic, and the caller builds every holder and passes it in. Every property is
 * a val, so each holder stays the same object for the session while its value changes, and writing
 * it recomposes any composable that reads it.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.domain.Episode
import com.nordavex.nerdypopcorn.domain.OnlineSubtitleTrack
import com.nordavex.nerdypopcorn.domain.VodPlaybackMetadata
import com.nordavex.nerdypopcorn.domain.VodSubtitleTrack
import com.nordavex.nerdypopcorn.player.AudioTrackSelectionInfo
import com.nordavex.nerdypopcorn.player.FullscreenLiveControlsLayer
import com.nordavex.nerdypopcorn.player.LiveRecoveryFailureContext
import com.nordavex.nerdypopcorn.player.SubtitleTrackInfo
import kotlinx.coroutines.Job
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState

/**
 * Counters, request ids and millisecond timestamps use MutableIntState and MutableLongState, which
 * store primitives without boxing. pendingVodSubtitleReloadPositionMillisState is a
 * MutableState<Long?> instead, so it can hold null as well as a position. Live and VOD both use
 * LiveVideoFrameWatchdogState for their frame watchdogs. A holder typed Job? only stores a
 * coroutine job: writing a new job or null into it does not cancel the job it held before, so any
 * cancellation has to be done separately. Because the class is internal, it cannot be used outside
 * its module.
 */
internal class PlayerSessionState(
    val activeStreamIndexState: MutableIntState,
    val liveBufferingStartedAtMillisState: MutableLongState,
    val liveBufferingStatusVisibleState: MutableState<Boolean>,
    val vodBufferingStatusVisibleState: MutableState<Boolean>,
    val liveRecoveryAttemptState: MutableIntState,
    val liveRecoveryJobState: MutableState<Job?>,
    val liveFirstFrameRenderedState: MutableState<Boolean>,
    val liveVideoFrameWatchdog: LiveVideoFrameWatchdogState,
    val liveVideoFrameTrackingActiveState: MutableState<Boolean>,
    val vodBufferingStartedAtMillisState: MutableLongState,
    val vodRecoveryAttemptState: MutableIntState,
    val vodRecoveryJobState: MutableState<Job?>,
    val vodFirstFrameRenderedState: MutableState<Boolean>,
    val vodVideoFrameWatchdog: LiveVideoFrameWatchdogState,
    val vodRecoveryLimiter: VodRecoveryLimiter,
    val vodVideoFrameTrackingActiveState: MutableState<Boolean>,
    val vodLoadStartedAtMillisState: MutableLongState,
    val vodPlaybackStartedAtMillisState: MutableLongState,
    val vodReadyStartedAtMillisState: MutableLongState,
    val vodLastObservedPositionMillisState: MutableLongState,
    val vodLastProgressAtMillisState: MutableLongState,
    val vodSaferTrackFallbackAppliedState: MutableState<Boolean>,
    val lastLoggedVodTrackLabelState: MutableState<String?>,
    val playerErrorRetryRequestIdState: MutableLongState,
    val pendingPlayerErrorRetryState: MutableState<PlayerErrorRetryRequest?>,
    val lastLearnedLiveQualityFormatKeyState: MutableState<String?>,
    val lastLiveRecoveryFailureState: MutableState<LiveRecoveryFailureContext?>,
    val playbackStableReportedState: MutableState<Boolean>,
    val liveLoadStartedAtMillisState: MutableLongState,
    val livePlaybackStartedAtMillisState: MutableLongState,
    val liveReadyStartedAtMillisState: MutableLongState,
    val liveLastObservedPositionMillisState: MutableLongState,
    val liveLastProgressAtMillisState: MutableLongState,
    val recentOverlayVisibleState: MutableState<Boolean>,
    val liveControlsLayerState: MutableState<FullscreenLiveControlsLayer>,
    val liveInfoOverlayVisibleState: MutableState<Boolean>,
    val liveInfoOverlayRequestIdState: MutableIntState,
    val liveInfoOverlayTimerRequestIdState: MutableIntState,
    val pendingInitialLiveInfoOverlayState: MutableState<Boolean>,
    val pendingInitialLiveInfoOverlayStartedAtMillisState: MutableLongState,
    val consumedInitialLiveInfoOverlayRequestVersionState: MutableLongState,
    val selectOverlayInteractionIdState: MutableIntState,
    val consumeBackReleaseAfterOverlayDismissState: MutableState<Boolean>,
    val consumeBackReleaseAfterFullscreenEntryState: MutableState<Boolean>,
    val backOverlayDismissedAtElapsedMillisState: MutableLongState,
    val recentPlaybackErrorState: MutableState<String?>,
    val playbackPositionMillisState: MutableLongState,
    val playbackDurationMillisState: MutableLongState,
    val playbackBufferedPositionMillisState: MutableLongState,
    val vodSkipFeedbackLabelState: MutableState<String?>,
    val vodSkipFeedbackRequestIdState: MutableIntState,
    val nextEpisodeCandidateState: MutableState<List<Episode>>,
    val nextEpisodeLookupFinishedState: MutableState<Boolean>,
    val pendingEndedEpisodeMetadataState: MutableState<VodPlaybackMetadata.Episode?>,
    val vodEndedHandledProgressKeyState: MutableState<String?>,
    val vodSubtitleMenuVisibleState: MutableState<Boolean>,
    val vodSubtitleTracksState: MutableState<List<SubtitleTrackInfo>>,
    val selectedVodSubtitleTrackIdState: MutableState<String?>,
    val sideLoadedVodSubtitleTrackState: MutableState<VodSubtitleTrack?>,
    val selectedOnlineSubtitleTrackIdState: MutableState<String?>,
    val pendingVodSubtitleReloadPositionMillisState: MutableState<Long?>,
    val onlineVodSubtitleTracksState: MutableState<List<OnlineSubtitleTrack>>,
    val onlineVodSubtitleLoadingState: MutableState<Boolean>,
    val onlineVodSubtitleErrorState: MutableState<String?>,
    val onlineVodSubtitleDownloadingIdState: MutableState<String?>,
    val vodAudioMenuVisibleState: MutableState<Boolean>,
    val vodAudioTracksState: MutableState<List<AudioTrackSelectionInfo>>,
    val selectedVodAudioTrackIdState: MutableState<String?>,
    val lastLoggedLiveStatusState: MutableState<String?>,
    val nowEpochMillisState: MutableLongState,
)
