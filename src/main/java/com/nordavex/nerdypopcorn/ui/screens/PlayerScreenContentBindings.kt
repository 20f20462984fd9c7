package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.KeyEvent
import androidx.media3.common.Player
import com.nordavex.nerdypopcorn.data.SettingsRepository
import com.nordavex.nerdypopcorn.domain.Channel
import com.nordavex.nerdypopcorn.domain.EpgProgram
import com.nordavex.nerdypopcorn.domain.OnlineSubtitleLanguage
import com.nordavex.nerdypopcorn.domain.OnlineSubtitleTrack
import com.nordavex.nerdypopcorn.player.AudioTrackSelectionInfo
import com.nordavex.nerdypopcorn.player.NumericChannelEntryState
import com.nordavex.nerdypopcorn.player.PlaybackRequest
import com.nordavex.nerdypopcorn.player.PlaybackRuntimeStats
import com.nordavex.nerdypopcorn.player.PlaybackUiState
import com.nordavex.nerdypopcorn.player.SubtitleTrackInfo
import com.nordavex.nerdypopcorn.settings.AppSettings
import com.nordavex.nerdypopcorn.ui.components.LiveTvSelectChannelTileInfo

// Bundles the state and callbacks handed to the player screen content,
// so they can be passed around as a single value.

internal class PlayerScreenContentBindings(
    val player: Player,
    val playerSurface: (@Composable (Player, FocusRequester, androidx.compose.ui.Modifier, Boolean) -> Unit)?,
    val playerSurfaceBehindContent: Boolean,
    val rootFocusRequester: FocusRequester,
    val onPreviewKeyEvent: (KeyEvent) -> Boolean,
    val lifecycleResumeRequestVersion: Long,
    val appSettings: AppSettings,
    val settingsRepository: SettingsRepository,
    val showDebugTrackInfo: Boolean,
    val playbackRuntimeStats: PlaybackRuntimeStats,
    val playbackTarget: PlayerTarget,
    val state: PlaybackUiState,
    val isVodPlayback: Boolean,
    val liveBufferingStatusVisible: Boolean,
    val vodBufferingStatusVisible: Boolean,
    val liveFailureFocusRequester: FocusRequester,
    val onLiveRetry: () -> Unit,
    val onLiveBackToGuide: () -> Unit,
    val liveInfoOverlayRenderVisible: Boolean,
    val numericChannelEntry: NumericChannelEntryState?,
    val playbackRequest: PlaybackRequest?,
    val liveOverlayChannelName: String,
    val playbackCategoryName: String?,
    val currentEpgProgram: EpgProgram?,
    val nextEpgProgram: EpgProgram?,
    val nowEpochMillis: Long,
    val liveStreamOverlayBadges: List<String>,
    val recentOverlayVisible: Boolean,
    val liveControlsCarouselActive: Boolean,
    val liveControlsActionsActive: Boolean,
    val liveControlsExpandedActive: Boolean,
    val liveTimeshiftControlsActive: Boolean,
    val onStartLiveCatchupAt: (Long) -> Unit,
    val onNavigateLiveControls: (top: Boolean) -> Unit,
    val onPreparePictureInPicture: () -> Unit,
    val vodSkipFeedbackLabel: String?,
    val overlayFocusRequester: FocusRequester,
    val playbackPositionMillis: Long,
    val playbackBufferedPositionMillis: Long,
    val playbackDurationMillis: Long,
    val vodOverlayTitle: String,
    val vodOverlayDescription: String?,
    val vodOverlayMetadataLine: String?,
    val vodSubtitleTracks: List<SubtitleTrackInfo>,
    val selectedVodSubtitleTrackId: String?,
    val onlineVodSubtitleTracks: List<OnlineSubtitleTrack>,
    val onlineVodSubtitleLanguage: OnlineSubtitleLanguage,
    val onlineVodSubtitleSearchTerm: String,
    val defaultOnlineVodSubtitleSearchTerm: String,
    val selectedOnlineSubtitleTrackId: String?,
    val onlineVodSubtitleLoading: Boolean,
    val onlineVodSubtitleError: String?,
    val onlineVodSubtitleDownloadingId: String?,
    val vodSubtitleMenuVisible: Boolean,
    val vodAudioTracks: List<AudioTrackSelectionInfo>,
    val selectedVodAudioTrackId: String?,
    val vodAudioMenuVisible: Boolean,
    val nextEpisodeAvailable: Boolean,
    val onToggleVodPlayPause: () -> Unit,
    val onVodSeekBackward: () -> Unit,
    val onVodSeekForward: () -> Unit,
    val onVodTimelineSeekBackward: () -> Unit,
    val onVodTimelineSeekForward: () -> Unit,
    val onRestartVodPlayback: () -> Unit,
    val onPlayNextEpisode: () -> Unit,
    val onOpenVodSubtitles: () -> Unit,
    val onCloseVodSubtitles: () -> Unit,
    val onSelectSubtitleOff: () -> Unit,
    val onSelectSubtitleTrack: (String) -> Unit,
    val onSearchOnlineSubtitles: (String) -> Unit,
    val onCycleOnlineSubtitleLanguage: () -> Unit,
    val onSelectOnlineSubtitleTrack: (OnlineSubtitleTrack) -> Unit,
    val onOpenAudioTracks: () -> Unit,
    val onCloseAudioTracks: () -> Unit,
    val onSelectAudioTrack: (String) -> Unit,
    val onVodRetry: () -> Unit,
    val onExitPlayer: () -> Unit,
    val liveSelectChannelTiles: List<LiveTvSelectChannelTileInfo>,
    val recentPlaybackError: String?,
    val onLiveOverlayOpenGuide: () -> Unit,
    val onLiveOverlayOpenSearch: () -> Unit,
    val onLiveOverlayOpenChannels: () -> Unit,
    val onLiveOverlayOpenSports: () -> Unit,
    val onLiveOverlayOpenMultiView: () -> Unit,
    val recordingsEnabled: Boolean,
    val recordingDestinationName: String,
    val onSelectInternalRecordingStorage: () -> Unit,
    val onChooseRecordingStorage: () -> Unit,
    val onLiveOverlayScheduleRecording: (EpgProgram, Long?) -> Unit,
    val activeRecordingTitle: String?,
    val onLiveOverlayStopRecording: () -> Unit,
    val onLiveOverlayToggleFavorite: () -> Unit,
    val onLiveOverlayOpenSettings: () -> Unit,
    val liveOverlayChannelIsFavorite: Boolean,
    val liveControlsTrackPickerDismissRequestVersion: Int,
    val onLiveControlsTrackPickerVisibilityChanged: (Boolean) -> Unit,
    val onLiveOverlayPlayChannel: (LiveTvSelectChannelTileInfo, Int) -> Unit,
    val onLiveOverlayRemoveRecentChannel: (String) -> Unit,
    val channelBrowserOverlay: (@Composable (
        modifier: androidx.compose.ui.Modifier,
        initialFocusRequester: FocusRequester?,
        focusLocked: Boolean,
    ) -> Unit)? = null,
    val liveSportsOverlay: (@Composable (
        modifier: androidx.compose.ui.Modifier,
        initialFocusRequester: FocusRequester?,
        focusLocked: Boolean,
    ) -> Unit)? = null,
    val multiViewOverlay: (@Composable (
        modifier: androidx.compose.ui.Modifier,
        onExit: () -> Unit,
        playSport: (com.nordavex.nerdypopcorn.data.SportsEvent, Channel) -> Unit,
        playChannel: (Channel) -> Unit,
    ) -> Unit)? = null,
)
