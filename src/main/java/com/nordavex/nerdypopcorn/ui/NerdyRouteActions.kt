package com.nordavex.nerdypopcorn.ui

import androidx.compose.ui.geometry.Rect
import com.nordavex.nerdypopcorn.domain.Channel
import com.nordavex.nerdypopcorn.domain.MovieSummary
import com.nordavex.nerdypopcorn.domain.SeriesSummary
import com.nordavex.nerdypopcorn.navigation.AppSection
import com.nordavex.nerdypopcorn.navigation.SearchNavigationSnapshot
import com.nordavex.nerdypopcorn.navigation.SettingsNavigationSnapshot
import com.nordavex.nerdypopcorn.navigation.SportsNavigationSnapshot
import com.nordavex.nerdypopcorn.navigation.VodNavigationSnapshot
import com.nordavex.nerdypopcorn.player.PlaybackRequest
import com.nordavex.nerdypopcorn.recording.RecordingJob

/**
 * Bundles every navigation and playback callback a screen route may invoke, so routes receive one
 * value instead of dozens of parameters. Being a data class, equality compares each lambda by
 * reference; creating fresh lambdas on every recomposition makes two instances unequal even when
 * they behave identically. The Boolean entries are queried rather than fired, letting the guide
 * ask whether fullscreen exit or back handling applies before acting. Snapshot callbacks accept
 * null, so a screen can report that it no longer holds navigation state.
 */
internal data class NerdyRouteActions(
    val openMainMenu: (AppSection) -> Unit,
    val openGuide: () -> Unit,
    val openLiveTv: () -> Unit,
    val openSource: () -> Unit,
    val openSettings: () -> Unit,
    val openSportsSettings: () -> Unit,
    val openPlaylistSettings: () -> Unit,
    val openSearch: () -> Unit,
    val openFavorites: () -> Unit,
    val onPlayRecording: (RecordingJob) -> Unit,
    val onExitApp: () -> Unit,
    val playLiveTvChannel: (Channel) -> Unit,
    val previewGuideChannel: (Channel) -> Unit,
    val playGuideChannel: (Channel) -> Unit,
    val openGuideChannelInExternalPlayer: (Channel) -> Unit,
    val canExitGuideToFullscreen: () -> Boolean,
    val shouldSuppressGuideBackHandler: () -> Boolean,
    val exitGuideToFullscreen: () -> Unit,
    val promoteGuidePreviewToConfiguredPlayer: () -> Unit,
    val releaseGuideExternalReturnAnchor: () -> Unit,
    val onPlaybackStable: (Channel) -> Unit,
    val onRequestPlayerSurfaceRebind: (Channel) -> Unit,
    val onStablePlayerSurfaceBoundsChanged: (Rect?) -> Unit,
    val onSearchQueryChanged: (String) -> Unit,
    val onSearchRestoreFocusHandled: () -> Unit,
    val onSearchNavigationSnapshotChanged: (SearchNavigationSnapshot?) -> Unit,
    val onSearchPlayLiveChannel: (Channel) -> Unit,
    val onSearchOpenMovie: (MovieSummary) -> Unit,
    val onSearchOpenSeries: (SeriesSummary) -> Unit,
    val onSearchBack: () -> Unit,
    val onSportsNavigationSnapshotChanged: (SportsNavigationSnapshot?) -> Unit,
    val onSportsPlayChannel: (Channel) -> Unit,
    val onSportsOpenMultiView: (Channel, List<Channel>, Int) -> Unit,
    val onFavoriteOpenMovie: (MovieSummary) -> Unit,
    val onFavoriteOpenSeries: (SeriesSummary) -> Unit,
    val onFavoriteOpenAllMovies: () -> Unit,
    val onFavoriteOpenAllSeries: () -> Unit,
    val onFavoritePlayVod: (PlaybackRequest) -> Unit,
    val onMoviePlayVod: (PlaybackRequest, VodNavigationSnapshot?) -> Unit,
    val onMoviePlayVodWithPlayerPicker: (PlaybackRequest, VodNavigationSnapshot?) -> Unit,
    val onMovieInitialDetailConsumed: () -> Unit,
    val onMovieInitialDetailBackToSearch: () -> Unit,
    val onMovieNavigationSnapshotChanged: (VodNavigationSnapshot?) -> Unit,
    val onTvShowPlayVod: (PlaybackRequest, VodNavigationSnapshot?) -> Unit,
    val onTvShowPlayVodWithPlayerPicker: (PlaybackRequest, VodNavigationSnapshot?) -> Unit,
    val onTvShowInitialDetailConsumed: () -> Unit,
    val onTvShowInitialDetailBackToSearch: () -> Unit,
    val onTvShowNavigationSnapshotChanged: (VodNavigationSnapshot?) -> Unit,
    val onSettingsNavigationSnapshotChanged: (SettingsNavigationSnapshot?) -> Unit,
    val onVodBackOverlayDismissed: () -> Unit,
    val onProtectedPinChange: (String) -> Unit,
    val onProtectedPinSubmit: () -> Unit,
    val onProtectedPinCancel: () -> Unit,
)
