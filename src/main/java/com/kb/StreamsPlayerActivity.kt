/*
 * Plays a single stream described by string Intent extras in a fullscreen Compose player that
 * keeps the screen on. onCreate checks the url extra and maps the type and mime hints to a
 * container extension. It then builds a Channel and PlaybackRequest, with a resume position looked
 * up first in StreamsResumeStore and then in the app's VOD progress repository. It creates the
 * playback runtime and only then sets the Compose content, because the composable entry points
 * read the activity's fields. The position is written back on pause and on destroy, and the
 * runtime is released on destroy.
 */
package com.kb

import android.os.Bundle
import android.widget.Toast

import androidx.compose.runtime.Composable

import com.nordavex.nerdypopcorn.MainActivity
import com.nordavex.nerdypopcorn.NerdyPopcornApplication
import com.nordavex.nerdypopcorn.data.NerdyPopcornAppContainer
import com.nordavex.nerdypopcorn.domain.Channel
import com.nordavex.nerdypopcorn.player.NppPlaybackRuntime
import com.nordavex.nerdypopcorn.player.NppPlaybackRuntimeFactory
import com.nordavex.nerdypopcorn.player.PlaybackRequest
import com.nordavex.nerdypopcorn.ui.screens.PlayerScreen
import com.nordavex.nerdypopcorn.ui.screens.PreparedLiveChannelBrowserCatalog
import com.nordavex.nerdypopcorn.ui.screens.rememberRetainedPlayerSessionState
import com.nordavex.nerdypopcorn.ui.theme.NerdyPopcornTheme

import androidx.compose.ui.platform.ComposeView

/**
 * Player activity that plays a stream passed in through Intent extras.
 * Uses the NPP playback runtime and the PlayerScreen composable.
 */
class StreamsPlayerActivity : MainActivity() {

    /**
     * These are set in onCreate before the Compose content is set, and composePlayer draws nothing
     * while any of them is null. runtime and request are cleared again in onDestroy.
     */
    private var runtime: NppPlaybackRuntime? = null
    private var appContainer: NerdyPopcornAppContainer? = null
    private var request: PlaybackRequest? = null
    private var exitAction: (() -> Unit)? = null

    /**
     * Writes the current player position for the active request. It does nothing when onCreate
     * finished early or after onDestroy has cleared runtime and request.
     */
    private fun saveStreamsResumePosition() {
        val currentRuntime = runtime ?: return
        val currentRequest = request ?: return
        StreamsResumeStore.save(this, currentRequest, currentRuntime.player)
    }

    private fun showPlaybackError(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Keep the screen on during playback
        window.addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // Immersive fullscreen
        @Suppress("DEPRECATION")
        window.decorView.systemUiVisibility = (
            android.view.View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                or android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or android.view.View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or android.view.View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or android.view.View.SYSTEM_UI_FLAG_FULLSCREEN
                or android.view.View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            )

        // ── Extract extras ───────────────────────────────────────────
        val url = intent.getStringExtra("url")

        // A missing or empty url ends the activity before any runtime is created, so the later
        // onPause and onDestroy calls find null fields and skip saving.
        if (url.isNullOrEmpty()) {
            showPlaybackError("Unable to play this source: no stream URL was supplied.")
            finish()
            return
        }

        // The remaining extras are optional and are passed on as nullable strings to the builders
        // below.
        val headers = intent.getStringExtra("headers")
        val type = intent.getStringExtra("type")
        val mime = intent.getStringExtra("mime")
        val title = intent.getStringExtra("title")
        val subtitles = intent.getStringExtra("subtitles")
        val meta = intent.getStringExtra("meta")

        // This must be set before buildPlaybackRequest, whose fallback resume lookup reads
        // appContainer. If it were assigned later, that fallback would always end at 0.
        appContainer = (application as NerdyPopcornApplication).appContainer

        // ── Build PlaybackRequest ───────────────────────────────────
        request = buildPlaybackRequest(
            url = url,
            headers = headers,
            type = type,
            mime = mime,
            title = title,
            subtitles = subtitles,
            meta = meta,
        )

        // ── Pre-build stable references for PlayerScreen ────────────
        exitAction = StreamsPlayerExitAction(this)

        // ── Build the playback runtime ──────────────────────────────
        runtime = NppPlaybackRuntimeFactory.createRuntime(this)

        // ── Set compose content
        val composeView = ComposeView(this)
        composeView.setParentCompositionContext(null)
        // composeRoot reads this activity's request, runtime, exitAction and appContainer, so all
        // of them are assigned above this call.
        composeView.setContent { composeRoot(this) }
        setContentView(composeView)

        // Focus is requested after setContentView, once the view is attached to the window.
        composeView.requestFocus()
    }

    private fun buildPlaybackRequest(
        url: String,
        headers: String?,
        type: String?,
        mime: String?,
        title: String?,
        subtitles: String?,
        meta: String?,
    ): PlaybackRequest {
        // For example, type "dash" gives "mpd" whatever the mime is, while type "progressive" with
        // mime "video/MP2T" falls through to the mime checks and gives "ts".
        val inferredContainerExtension = resolveContainerExtension(type, mime)

        // Build metadata from the Streams extras
        val metadata = StreamsVodMetadataFactory.build(meta, title, url, subtitles)

        val metadataTitle = metadata.title
        // The channel id is derived from the metadata progress key rather than from the url.
        val providerStreamId = StreamsVodMetadataFactory.stableId(metadata.progressKey)

        val channel = Channel(
            "streams",
            providerStreamId,
            null,
            metadataTitle,
            null,
            null,
            inferredContainerExtension,
            url,
            null,
        )

        // Build ProviderRequestIdentity from the supplied headers
        val identity = StreamsSourceAdapter.buildIdentity(headers)

        // First try the Streams-scoped local resume store, then fall
        // back to the single-source VOD progress repository.
        val resumePositionMs = StreamsResumeStore.load(this, metadata)
            .takeIf { it > 0L }
            ?: appContainer?.let {
                // A stored value of 0 or less counts as absent, so a stored 0 falls through to
                // this repository lookup. If appContainer is null or the lookup gives null,
                // playback starts at 0.
                StreamsResumeLookup.find(it.singleSourceVodProgressRepository, metadata)
            }
            ?: 0L

        // The arguments are positional in constructor order. The url appears both in the channel
        // and here, next to the resume position, the metadata and the header identity computed
        // above.
        return PlaybackRequest(
            "streams",
            metadataTitle,
            channel,
            url,
            emptyList(),
            false,
            resumePositionMs,
            metadata,
            null,
            null,
            null,
            null,
            null,
            0L,
            null,
            identity,
            null,
        )
    }

    override fun onPause() {
        // Saving before super.onPause records the position while the player still holds it,
        // including when the activity is only sent to the background.
        saveStreamsResumePosition()
        super.onPause()
    }

    override fun onDestroy() {
        // Saving must come before release, because StreamsResumeStore takes its position from
        // runtime.player.
        saveStreamsResumePosition()
        runtime?.release()
        runtime = null
        // Clear the stale request
        request = null
        super.onDestroy()
    }

    companion object {
        private fun resolveContainerExtension(
            type: String?,
            mime: String?,
        ): String? {
            // The explicit type hint wins over mime, and matching ignores case, so "HLS" and "hls"
            // both give "m3u8".
            if (type != null) {
                when {
                    type.equals("hls", ignoreCase = true) -> return "m3u8"
                    type.equals("dash", ignoreCase = true) -> return "mpd"
                    type.equals("mpeg_ts_live", ignoreCase = true) -> return "ts"
                    type.equals("smooth_streaming", ignoreCase = true) -> return "ism"
                }
            }

            // Mime matching uses substring checks, so "application/vnd.apple.mpegurl" and
            // "application/x-mpegURL" both map to "m3u8". There is no mime case for smooth
            // streaming.
            if (mime != null) {
                when {
                    mime.contains("mpegurl", ignoreCase = true) -> return "m3u8"
                    mime.contains("dash+xml", ignoreCase = true) -> return "mpd"
                    mime.contains("mp2t", ignoreCase = true) -> return "ts"
                }
            }
            // Unknown or absent hints leave the channel's container extension null.
            return null
        }

        @JvmStatic
        @Composable
        fun composeRoot(activity: StreamsPlayerActivity) {
            // Wraps the player in the app theme, and this is the root that onCreate passes to
            // setContent.
            NerdyPopcornTheme {
                composePlayer(activity)
            }
        }

        @JvmStatic
        @Composable
        fun composePlayer(activity: StreamsPlayerActivity) {
            // Each early return renders nothing for this composition. All four fields are set
            // before setContent, so these returns only apply once the activity state has been
            // cleared.
            val currentRequest = activity.request ?: return
            val currentRuntime = activity.runtime ?: return
            val currentExitAction = activity.exitAction ?: return
            val appContainer = activity.appContainer ?: return
            val retainedSessionState =
                rememberRetainedPlayerSessionState(
                    request = currentRequest,
                )

            // Only onBack and exitRequestToken get real behavior, and both receive the same exit
            // action. Every other callback gets a shared no-op instance, and the live channel
            // browser gets the empty prepared catalog.
            PlayerScreen(
                player = currentRuntime.player,
                playback = currentRequest,
                channelLibraryRepository = appContainer.channelLibraryRepository,
                liveTvRepository = appContainer.liveTvRepository,
                epgRepository = appContainer.epgRepository,
                settingsRepository = appContainer.settingsRepository,
                vodProgressRepository = appContainer.vodProgressRepository,
                vodRepository = appContainer.vodRepository,
                liveQualityBadgeRepository = appContainer.liveQualityBadgeRepository,
                sportsRepository = appContainer.sportsRepository,
                recordingRepository = appContainer.recordingRepository,
                liveChannelBrowserCatalog = PreparedLiveChannelBrowserCatalog.Empty,
                multiPlaylistSectionStateRepository = appContainer.multiPlaylistSectionStateRepository,
                workCoordinator = appContainer.workCoordinator,
                playbackSurfaceCompatibilityController = appContainer.playbackSurfaceCompatibilityController,
                onBack = currentExitAction,
                onVodResumeDeclinedTelemetry = StreamsPlayerNoOpAction.INSTANCE,
                onFavoriteToggle = StreamsPlayerNoOpAction.INSTANCE,
                onVodFavoriteToggle = StreamsPlayerNoOpAction.INSTANCE,
                onVodWatchMarked = StreamsPlayerNoOpAction.INSTANCE,
                onRequestSportsRefresh = StreamsPlayerNoOpAction.INSTANCE,
                onLiveTvGuideChannelFocused = StreamsPlayerNoOpConsumer.INSTANCE,
                onLiveTvDemoVideoStarted = StreamsPlayerNoOpAction.INSTANCE,
                onLiveTvFullGuideOpened = StreamsPlayerNoOpConsumer.INSTANCE,
                onLiveTvGuideChannelLoadRequested = StreamsPlayerNoOpConsumer.INSTANCE,
                onLiveTvGuideRowBoundsRequested = StreamsPlayerNoOpConsumer.INSTANCE,
                onPlaybackError = StreamsPlayerNoOpConsumer.INSTANCE,
                StreamsPlayerNoOpConsumer.INSTANCE,
                exitRequestToken = currentExitAction,
                isPlaybackPlaying = true,
                bufferingWatchdogMs = 0L,
                hardFallbackMs = 0L,
                retrySchedulerMs = 0L,
                startupTelemetry = null,
                opaquePlayerSurface = false,
                retainedSessionState = retainedSessionState,
                retainedSessionKey = null,
                onRetainedSessionChange = StreamsPlayerNoOpConsumer.INSTANCE,
            )
        }
    }
}
