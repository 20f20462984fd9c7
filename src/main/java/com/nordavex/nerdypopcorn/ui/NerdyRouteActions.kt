package com.nordavex.nerdypopcorn.ui

/**
 * Bundles every navigation and playback callback a screen route may invoke, so routes receive one
 * value instead of dozens of parameters. Being a data class, equality compares each lambda by
 * reference; creating fresh lambdas on every recomposition makes two instances unequal even when
 * they behave identically. The Boolean entries are queried rather than fired, letting the guide
 * ask whether fullscreen exit or back handling applies before acting. Snapshot callbacks accept
 * null, so a screen can report that it no longer holds navigation state. Int parameters precede
 * the item they accompany in the movie, series, sports and VOD callbacks.
 */
internal data class NerdyRouteActions(
    val openMainMenu: (MainSection) -> Unit,
    val openGuide: () -> Unit,
    val openLiveTv: () -> Unit,
    val openSource: () -> Unit,
    val openSettings: () -> Unit,
    val openSportsSettings: () -> Unit,
    val openPlaylistSettings: () -> Unit,
    val openSearch: () -> Unit,
    val openFavorites: () -> Unit,
    val onPlayRecording: (Recording) -> Unit,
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
    val onStablePlayerSurfaceBoundsChanged: (PlayerSurfaceBounds) -> Unit,
    val onSearchQueryChanged: (String) -> Unit,
    val onSearchRestoreFocusHandled: () -> Unit,
    val onSearchNavigationSnapshotChanged: (SearchScreenNavigationSnapshot?) -> Unit,
    val onSearchPlayLiveChannel: (Channel) -> Unit,
    val onSearchOpenMovie: (Int, SearchMovie) -> Unit,
    val onSearchOpenSeries: (Int, SearchTvShow) -> Unit,
    val onSearchBack: () -> Unit,
    val onSportsNavigationSnapshotChanged: (SportsScreenNavigationSnapshot?) -> Unit,
    val onSportsPlayChannel: (Int, Channel) -> Unit,
    val onSportsOpenMultiView: (Channel, List<Channel>, Int) -> Unit,
    val onFavoriteOpenMovie: (Movie) -> Unit,
    val onFavoriteOpenSeries: (TvShow) -> Unit,
    val onFavoriteOpenAllMovies: () -> Unit,
    val onFavoriteOpenAllSeries: () -> Unit,
    val onFavoritePlayVod: (PlayableItem) -> Unit,
    val onMoviePlayVod: (Int, PlayableItem) -> Unit,
    val onMoviePlayVodWithPlayerPicker: (Int, PlayableItem) -> Unit,
    val onMovieInitialDetailConsumed: () -> Unit,
    val onMovieInitialDetailBackToSearch: () -> Unit,
    val onMovieNavigationSnapshotChanged: (MovieScreenNavigationSnapshot?) -> Unit,
    val onTvShowPlayVod: (Int, PlayableItem) -> Unit,
    val onTvShowPlayVodWithPlayerPicker: (Int, PlayableItem) -> Unit,
    val onTvShowInitialDetailConsumed: () -> Unit,
    val onTvShowInitialDetailBackToSearch: () -> Unit,
    val onTvShowNavigationSnapshotChanged: (TvShowScreenNavigationSnapshot?) -> Unit,
    val onSettingsNavigationSnapshotChanged: (SettingsScreenNavigationSnapshot?) -> Unit,
    val onVodBackOverlayDismissed: () -> Unit,
    val onProtectedPinChange: (String) -> Unit,
    val onProtectedPinSubmit: () -> Unit,
    val onProtectedPinCancel: () -> Unit,
)
