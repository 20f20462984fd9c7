package com.nordavex.nerdypopcorn.ui.screens

import kotlinx.coroutines.Job
import r0.a1_2
import r0.y0_2
import r0.z0_2

/**
 * Bundles every state holder of one player session so they can be passed around as a single value.
 * The live and VOD groups mirror each other: each has a buffering start time, a recovery attempt
 * count, a nullable recovery Job, a first-frame flag, a frame watchdog and tracking flag, and
 * load, playback and ready start times plus the last observed position and progress time. Both
 * watchdogs share the LiveVideoFrameWatchdogState type. Only VOD carries a recovery limiter and a
 * safer-track fallback flag. Several holders are request or interaction ids (overlay, timer, skip
 * feedback, error retry) kept beside the flag or label they belong to. Subtitle and audio menus
 * keep track lists and selected ids in separate holders, so a selected id may name no entry in the
 * current list.
 */
class PlayerSessionState(
    val activeStreamIndexState: y0_2,
    val liveBufferingStartedAtMillisState: z0_2,
    val liveBufferingStatusVisibleState: a1_2<Boolean>,
    val vodBufferingStatusVisibleState: a1_2<Boolean>,
    val liveRecoveryAttemptState: y0_2,
    val liveRecoveryJobState: a1_2<Job?>,
    val liveFirstFrameRenderedState: a1_2<Boolean>,
    val liveVideoFrameWatchdog: LiveVideoFrameWatchdogState,
    val liveVideoFrameTrackingActiveState: a1_2<Boolean>,
    val vodBufferingStartedAtMillisState: z0_2,
    val vodRecoveryAttemptState: y0_2,
    val vodRecoveryJobState: a1_2<Job?>,
    val vodFirstFrameRenderedState: a1_2<Boolean>,
    val vodVideoFrameWatchdog: LiveVideoFrameWatchdogState,
    val vodRecoveryLimiter: VodRecoveryLimiter,
    val vodVideoFrameTrackingActiveState: a1_2<Boolean>,
    val vodLoadStartedAtMillisState: z0_2,
    val vodPlaybackStartedAtMillisState: z0_2,
    val vodReadyStartedAtMillisState: z0_2,
    val vodLastObservedPositionMillisState: z0_2,
    val vodLastProgressAtMillisState: z0_2,
    val vodSaferTrackFallbackAppliedState: a1_2<Boolean>,
    val lastLoggedVodTrackLabelState: a1_2<String?>,
    val playerErrorRetryRequestIdState: z0_2,
    val pendingPlayerErrorRetryState: a1_2<Boolean>,
    val lastLearnedLiveQualityFormatKeyState: a1_2<String?>,
    val lastLiveRecoveryFailureState: a1_2<LiveRecoveryFailure?>,
    val playbackStableReportedState: a1_2<Boolean>,
    val liveLoadStartedAtMillisState: z0_2,
    val livePlaybackStartedAtMillisState: z0_2,
    val liveReadyStartedAtMillisState: z0_2,
    val liveLastObservedPositionMillisState: z0_2,
    val liveLastProgressAtMillisState: z0_2,
    val recentOverlayVisibleState: a1_2<Boolean>,
    val liveControlsLayerState: a1_2<ControlsLayer>,
    val liveInfoOverlayVisibleState: a1_2<Boolean>,
    val liveInfoOverlayRequestIdState: y0_2,
    val liveInfoOverlayTimerRequestIdState: y0_2,
    val pendingInitialLiveInfoOverlayState: a1_2<Boolean>,
    val pendingInitialLiveInfoOverlayStartedAtMillisState: z0_2,
    val consumedInitialLiveInfoOverlayRequestVersionState: z0_2,
    val selectOverlayInteractionIdState: y0_2,
    val consumeBackReleaseAfterOverlayDismissState: a1_2<Boolean>,
    val consumeBackReleaseAfterFullscreenEntryState: a1_2<Boolean>,
    val backOverlayDismissedAtElapsedMillisState: z0_2,
    val recentPlaybackErrorState: a1_2<String?>,
    val playbackPositionMillisState: z0_2,
    val playbackDurationMillisState: z0_2,
    val playbackBufferedPositionMillisState: z0_2,
    val vodSkipFeedbackLabelState: a1_2<String?>,
    val vodSkipFeedbackRequestIdState: y0_2,
    val nextEpisodeCandidateState: a1_2<List<SeriesEpisode>>,
    val nextEpisodeLookupFinishedState: a1_2<Boolean>,
    val pendingEndedEpisodeMetadataState: a1_2<EndedEpisodeMetadata?>,
    val vodEndedHandledProgressKeyState: a1_2<String?>,
    val vodSubtitleMenuVisibleState: a1_2<Boolean>,
    val vodSubtitleTracksState: a1_2<List<VodSubtitleTrackOption>>,
    val selectedVodSubtitleTrackIdState: a1_2<Int?>,
    val sideLoadedVodSubtitleTrackState: a1_2<VodSubtitleTrackOption?>,
    val selectedOnlineSubtitleTrackIdState: a1_2<String?>,
    val pendingVodSubtitleReloadPositionMillisState: a1_2<Long?>,
    val onlineVodSubtitleTracksState: a1_2<List<VodSubtitleTrackOption>>,
    val onlineVodSubtitleLoadingState: a1_2<Boolean>,
    val onlineVodSubtitleErrorState: a1_2<String?>,
    val onlineVodSubtitleDownloadingIdState: a1_2<String?>,
    val vodAudioMenuVisibleState: a1_2<Boolean>,
    val vodAudioTracksState: a1_2<List<VodAudioTrackOption>>,
    val selectedVodAudioTrackIdState: a1_2<Int?>,
    val lastLoggedLiveStatusState: a1_2<String?>,
    val nowEpochMillisState: z0_2,
)
