/*
 * Builds a fully configured ExoPlayer and ties per-player helper objects to it. createPlayer picks
 * a buffer profile, either the fixed one passed in or one derived from the settings and device
 * profile. It then chooses a load control by the live and multi-view flags and assembles
 * renderers, track selector, media source factory and audio attributes. A single stream context
 * controller, reconnect window and stats holder are shared by the load control, the media source
 * factory and the analytics listener, so they all see the same state. After building, the helpers
 * are registered against the player instance, and createRuntime wraps the result.
 */
package com.nordavex.nerdypopcorn.player

import android.content.Context
import androidx.media3.common.AudioAttributes
import androidx.media3.common.C
import androidx.media3.common.Player
import androidx.media3.exoplayer.DefaultLivePlaybackSpeedControl
import androidx.media3.exoplayer.DefaultLoadControl
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.analytics.AnalyticsListener
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector
import com.nordavex.nerdypopcorn.settings.PlaybackSettings

internal object NppPlaybackRuntimeFactory {
    private const val TAG = "NppPlaybackRuntime"

    /**
     * Reorders the arguments for NppAnalyticsListener, whose constructor takes the player last.
     */
    private fun nppAnalyticsListener(
        player: ExoPlayer,
        holder: PlaybackRuntimeStatsHolder,
        controller: PlaybackStreamContextController,
        diagnostics: HlsManifestRouteDiagnostics,
    ): AnalyticsListener = NppAnalyticsListener(holder, controller, diagnostics, player)

    fun createPlayer(
        context: Context,
        settings: PlaybackSettings = PlaybackSettings(),
        profile: BufferProfile? = null,
        livePlayback: Boolean = true,
        pauseAtEnd: Boolean = true,
        multiViewEnabled: Boolean = false,
    ): ExoPlayer {
        // Everything below is built from the application context rather than the caller's context.
        val appContext = context.applicationContext
        val deviceProfile = PlaybackRuntimeConfig.playbackDeviceProfile(appContext)
        val streamContextController = PlaybackStreamContextController()
        val audioSyncOffsetController = PlaybackAudioSyncOffsetController(settings.audioSyncOffsetMs)
        // The same window reaches the load control and, through probeTimeoutMillis, the media
        // source factory.
        val reconnectWindow = LiveTsReconnectWindow()
        // This profile is resolved once and seeds the load control; the stats holder's lambda
        // below recomputes the profile from each stream's type and live flag unless a fixed
        // profile was given.
        val resolvedProfile = profile ?: PlaybackRuntimeConfig.bufferProfileFor(settings.bufferSize, deviceProfile)
        val bufferStatsHolder = PlaybackRuntimeStatsHolder(
            deviceProfile.reasonLabel,
            // A fixed profile wins; otherwise the profile follows the current stream.
            { stream ->
                profile ?: PlaybackRuntimeConfig.bufferProfileFor(
                    settings.bufferSize,
                    deviceProfile,
                    stream.type,
                    stream.isLivePlayback,
                )
            },
        )
        // The live path passes a load control that reads the current stream context and reports
        // profile changes to the stats holder.
        val loadControl = if (livePlayback) {
            LivePlaybackPromotingLoadControl(
                resolvedProfile,
                deviceProfile,
                settings.bufferSize,
                streamContextController::current,
                bufferStatsHolder::onBufferProfileChanged,
                reconnectWindow,
            )
        } else {
            // The boolean passed to setBackBuffer is Media3's retainBackBufferFromKeyframe flag.
            val baseLoadControl = DefaultLoadControl.Builder()
                .setBufferDurationsMs(
                    resolvedProfile.minBufferMs,
                    resolvedProfile.maxBufferMs,
                    resolvedProfile.bufferForPlaybackMs,
                    resolvedProfile.bufferForPlaybackAfterRebufferMs,
                )
                .setBackBuffer(resolvedProfile.backBufferMs, true)
                .setTargetBufferBytes(resolvedProfile.targetBufferBytes)
                .setPrioritizeTimeOverSizeThresholds(resolvedProfile.prioritizeTimeOverSizeThresholds)
                .build()
            // With multi-view on, the default control is wrapped so it can consult the shared
            // reconnect window and the current stream context.
            if (multiViewEnabled) {
                MultiViewReconnectLoadControl(baseLoadControl, reconnectWindow, streamContextController::current)
            } else {
                baseLoadControl
            }
        }
        val renderersFactory = NppRenderersFactory(
            appContext,
            deviceProfile.playbackCompatibilityProfile(multiViewEnabled),
            audioSyncOffsetController,
        )
        // Fallback live speeds of 1.0 for both min and max keep live playback at normal speed when
        // the media gives no speed range. The boolean after the audio attributes is Media3's
        // handleAudioFocus parameter, so pauseAtEnd sets whether the player manages audio focus.
        val player = ExoPlayer.Builder(appContext)
            .setRenderersFactory(renderersFactory)
            .setTrackSelector(DefaultTrackSelector(appContext))
            .setLoadControl(loadControl)
            .setLivePlaybackSpeedControl(
                DefaultLivePlaybackSpeedControl.Builder()
                    .setFallbackMinPlaybackSpeed(1.0f)
                    .setFallbackMaxPlaybackSpeed(1.0f)
                    .build(),
            )
            .setMediaSourceFactory(
                NppMediaSourceFactory(
                    appContext,
                    ProviderLoadErrorHandlingPolicy(6),
                    bufferStatsHolder::onSourceReadSample,
                    reconnectWindow::probeTimeoutMillis,
                    multiViewEnabled,
                ),
            )
            .setAudioAttributes(
                AudioAttributes.Builder()
                    .setContentType(C.AUDIO_CONTENT_TYPE_MOVIE)
                    .setUsage(C.USAGE_MEDIA)
                    .setSpatializationBehavior(C.SPATIALIZATION_BEHAVIOR_AUTO)
                    .build(),
                pauseAtEnd,
            )
            .setVideoChangeFrameRateStrategy(
                if (settings.autoFrameRate) {
                    // The display frame rate is switched only when the change can be seamless.
                    C.VIDEO_CHANGE_FRAME_RATE_STRATEGY_ONLY_IF_SEAMLESS
                } else {
                    // The display frame rate is never changed.
                    C.VIDEO_CHANGE_FRAME_RATE_STRATEGY_OFF
                },
            )
            .setSeekBackIncrementMs(30_000L)
            .setSeekForwardIncrementMs(30_000L)
            .build()
        // Each registry is keyed by this player instance, so code holding only the player can find
        // its helpers.
        PlaybackStreamContextPlayerRegistry.register(player, streamContextController)
        PlaybackAudioSyncOffsetPlayerRegistry.register(player, audioSyncOffsetController)
        PlaybackRuntimeStatsRegistry.register(player, bufferStatsHolder)
        val manifestRouteDiagnostics = HlsManifestRouteDiagnostics()
        HlsManifestRouteDiagnosticsRegistry.register(player, manifestRouteDiagnostics)
        player.addAnalyticsListener(
            nppAnalyticsListener(player, bufferStatsHolder, streamContextController, manifestRouteDiagnostics),
        )
        // Playback does not loop and starts as soon as the media is ready.
        player.repeatMode = Player.REPEAT_MODE_OFF
        player.playWhenReady = true
        // Applied after build because it acts on the built player, using the same settings.
        PlaybackRuntimeConfig.applyTrackSelectionPreferences(player, settings, appContext)
        return player
    }

    /**
     * Forwards every argument unchanged to createPlayer and wraps the resulting player.
     */
    fun createRuntime(
        context: Context,
        playbackSettings: PlaybackSettings = PlaybackSettings(),
        profile: BufferProfile? = null,
        livePlayback: Boolean = true,
        pauseAtEnd: Boolean = true,
        multiViewEnabled: Boolean = false,
    ): NppPlaybackRuntime {
        return NppPlaybackRuntime(
            createPlayer(context, playbackSettings, profile, livePlayback, pauseAtEnd, multiViewEnabled),
        )
    }
}
