/*
 * Sets up the HTTP transport and the per-player runtime that every playback goes through. The base
 * OkHttp client fixes its timeouts, connection pool and dispatcher, and attaches manifest and
 * transport diagnostics. The transport configuration takes its timeouts from a profile and uses
 * fixed pool and request limits. A runtime registers itself when it is built, prepares the
 * per-player registries before each item loads, and removes itself from them when released;
 * stopNppPlayback finds the runtime through that registration.
 */
package com.nordavex.nerdypopcorn.player

import okhttp3.ConnectionPool

import java.util.concurrent.TimeUnit

import android.util.Log
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer

import okhttp3.Dispatcher
import okhttp3.OkHttpClient

/**
 * Pool size, keep-alive and maxRequests match the base client below (8, 60 s, 8); the timeouts are
 * the only values that vary by profile.
 */
internal fun nppPlaybackTransportConfiguration(timeoutProfile: PlaybackTimeoutProfile): NppPlaybackTransportConfiguration {
    return NppPlaybackTransportConfiguration(
        timeoutProfileLabel = timeoutProfile.label,
        connectTimeoutMs = timeoutProfile.connectTimeoutMs,
        readTimeoutMs = timeoutProfile.readTimeoutMs,
        writeTimeoutMs = timeoutProfile.writeTimeoutMs,
        maxIdleConnections = 8,
        idleConnectionKeepAliveSeconds = 60L,
        maxRequests = 8,
        maxRequestsPerHost = 4,
        responseCacheEnabled = false,
        automaticConnectionRetryEnabled = true
    )
}

internal fun Player.stopNppPlayback() {
    // Fails for any player that was not wrapped in an NppPlaybackRuntime, or whose runtime has
    // already been released.
    NppPlaybackRuntimeRegistry.runtimeFor(this)?.stopAndClear()
        ?: throw IllegalStateException("Attempted to stop a player outside the NPP playback runtime")
}

internal fun createNppPlaybackBaseClient(): OkHttpClient {
    return OkHttpClient.Builder()
        .apply {
            // Fixed at 12 s connect and 45 s read/write, so these do not follow
            // PlaybackTimeoutProfile.
            connectTimeout(12L, TimeUnit.SECONDS)
            readTimeout(45L, TimeUnit.SECONDS)
            writeTimeout(45L, TimeUnit.SECONDS)
            followRedirects(true)
            followSslRedirects(true)
            retryOnConnectionFailure(true)
            connectionPool(ConnectionPool(8, 60L, TimeUnit.SECONDS))
            dispatcher(Dispatcher().apply { maxRequests = 8 })
            eventListenerFactory(NppManifestCallDiagnostics)
            addNetworkInterceptor(NppPlaybackTransportDiagnostics)
        }
        .build()
}

/**
 * One player built by [NppPlaybackRuntimeFactory] together with its foreground guard. Items are
 * started through [play] so the per-player registries learn each new stream before it loads.
 */
class NppPlaybackRuntime(val player: ExoPlayer) {
    /**
     * Declared before the init block so the guard already exists if register immediately calls
     * leave() on it while the app is in the background.
     */
    internal val foregroundGuard = ForegroundPlaybackGuard(player)

    init {
        NppPlaybackRuntimeRegistry.register(player, this)
    }

    /**
     * The registries are updated before setMediaItem, so analytics callbacks for the first loads
     * already see the new stream. When the item has no stream context, the context registry keeps
     * its previous entry, but stats still begin with a null context.
     */
    fun play(mediaItem: MediaItem, resetPosition: Boolean = false, playbackTag: String? = null) {
        val streamContext = mediaItem.playbackStreamContextOrNull()
        Log.i("NppPlaybackRuntime", "play mediaId=${mediaItem.mediaId} resetPosition=$resetPosition tag=${playbackTag ?: "none"}")
        if (streamContext != null) {
            PlaybackStreamContextPlayerRegistry.updateFor(player, streamContext)
        }
        PlaybackRuntimeStatsRegistry.beginStream(player, mediaItem.mediaId, streamContext)
        HlsManifestRouteDiagnosticsRegistry.beginStream(player)
        player.setMediaItem(mediaItem, resetPosition)
        player.prepare()
        player.play()
        // Runs after play(), once playback has been started.
        foregroundGuard.suppressBackgroundPlay()
    }

    /**
     * Leaves the runtime registered, so play can be called again later.
     */
    fun stopAndClear() {
        player.stop()
        player.clearMediaItems()
    }

    /**
     * The runtime is removed from the registries before the player is released, so no lookup
     * returns a released player.
     */
    fun release() {
        NppPlaybackRuntimeRegistry.unregister(player)
        PlaybackStreamContextPlayerRegistry.unregister(player)
        PlaybackAudioSyncOffsetPlayerRegistry.unregister(player)
        PlaybackRuntimeStatsRegistry.clear(player)
        player.release()
    }
}
