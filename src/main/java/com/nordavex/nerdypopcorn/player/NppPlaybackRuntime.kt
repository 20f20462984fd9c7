package com.nordavex.nerdypopcorn.player

import connection.ConnectionPool

import java.util.concurrent.TimeUnit

import common.Player

import http.Dispatcher
import http.OkHttpClient

/**
 * Timeouts follow the given profile, while the pool, keep-alive and multipart limits are fixed for
 * every profile.
 */
internal fun nppPlaybackTransportConfiguration(timeoutProfile: PlaybackTimeoutProfile): NppPlaybackTransportConfiguration {
    return NppPlaybackTransportConfiguration(
        label = timeoutProfile.label,
        connectTimeoutMs = timeoutProfile.connectTimeoutMs,
        readTimeoutMs = timeoutProfile.readTimeoutMs,
        writeTimeoutMs = timeoutProfile.writeTimeoutMs,
        maxConnections = 8,
        keepAliveSeconds = 60L,
        multipartSegmentRequestLimit = 8,
        multipartPrebufferMaxRequests = 4,
        loggingEnabled = false,
        multipartCacheEnabled = true
    )
}

/**
 * Throws IllegalStateException if this player was never registered or has already been
 * unregistered.
 */
internal fun Player.stopNppPlayback() {
    NppPlaybackRuntimeRegistry.runtimeFor(this)?.stopAndClear()
        ?: throw IllegalStateException("Attempted to stop a player outside the NPP playback runtime")
}

/**
 * The fixed 8-connection pool and 8-request dispatcher cap concurrent playback requests at 8,
 * which matches maxConnections in the transport configuration.
 */
internal fun createNppPlaybackBaseClient(): OkHttpClient {
    return OkHttpClient.Builder()
        .apply {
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
