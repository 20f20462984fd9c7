/*
 * Builds Media3 data source factories over OkHttp for playback requests. Each call picks a timeout
 * profile from the stream context and reuses one cached client per profile, derived from a shared
 * base client. The manifest variant gets a copy of that client with redirects turned off. The base
 * factory is then chosen by stream kind, live MPEG-TS gets a reconnecting wrapper with its own
 * probe deadline, and read statistics can be layered on top.
 */
package com.nordavex.nerdypopcorn.player

import android.content.Context
import android.util.Log
import androidx.media3.common.util.UnstableApi
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.datasource.okhttp.OkHttpDataSource
import com.nordavex.nerdypopcorn.xtream.ProviderRequestIdentity
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient

@OptIn(UnstableApi::class)
internal class NppPlaybackTransport(
    context: Context,
    private val liveProbeTimeoutMillis: () -> Long?,
) {
    private val appContext = context.applicationContext
    /**
     * Every per-profile client is built from this one with newBuilder(), so in OkHttp they share
     * its connection pool and dispatcher.
     */
    private val sharedTransport = createNppPlaybackBaseClient()
    /**
     * One client per timeout profile, built on first use and reused by later factories with the
     * same profile.
     */
    private val clientsByTimeout = ConcurrentHashMap<PlaybackTimeoutProfile, OkHttpClient>()

    /**
     * Returns a factory whose client follows redirects on its own.
     */
    @OptIn(UnstableApi::class)
    fun dataSourceFactory(
        identity: ProviderRequestIdentity,
        context: PlaybackStreamContext,
        onSourceReadSample: (PlaybackSourceReadSample) -> Unit,
    ): DataSource.Factory {
        return createDataSourceFactory(
            requestIdentity = identity,
            streamContext = context,
            onSourceReadSample = onSourceReadSample,
            followSafeResourceRedirects = true,
        )
    }

    /**
     * Same chain as dataSourceFactory, except that redirects are not followed, so 3xx responses
     * come back to the caller instead.
     */
    @OptIn(UnstableApi::class)
    fun hlsManifestDataSourceFactory(
        identity: ProviderRequestIdentity,
        context: PlaybackStreamContext,
        onSourceReadSample: (PlaybackSourceReadSample) -> Unit,
    ): DataSource.Factory {
        return createDataSourceFactory(
            requestIdentity = identity,
            streamContext = context,
            onSourceReadSample = onSourceReadSample,
            followSafeResourceRedirects = false,
        )
    }

    @OptIn(UnstableApi::class)
    private fun createDataSourceFactory(
        requestIdentity: ProviderRequestIdentity,
        streamContext: PlaybackStreamContext,
        onSourceReadSample: (PlaybackSourceReadSample) -> Unit,
        followSafeResourceRedirects: Boolean,
    ): DataSource.Factory {
        // The stream context alone decides the timeouts, and the result is the cache key below.
        val timeoutProfile = PlaybackTimeoutProfiles.forStream(streamContext)
        val timeoutClient = clientsByTimeout.getOrPut(timeoutProfile) {
            sharedTransport.newBuilder()
                .connectTimeout(timeoutProfile.connectTimeoutMs, TimeUnit.MILLISECONDS)
                .readTimeout(timeoutProfile.readTimeoutMs, TimeUnit.MILLISECONDS)
                .writeTimeout(timeoutProfile.writeTimeoutMs, TimeUnit.MILLISECONDS)
                .build()
        }
        // The non-redirecting client is built fresh on each call and is not cached. It still
        // shares the pool of the cached client.
        val client = if (followSafeResourceRedirects) {
            timeoutClient
        } else {
            timeoutClient.newBuilder()
                .followRedirects(false)
                .followSslRedirects(false)
                .build()
        }
        // The same user agent and headers go to both the normal and the live OkHttp factories.
        val userAgent = requestIdentity.playbackUserAgent()
        val requestHeaders = requestIdentity.playbackHeaderProperties()
        val okHttpFactory = OkHttpDataSource.Factory(client).apply {
            setUserAgent(userAgent)
            setDefaultRequestProperties(requestHeaders)
        }
        // Live is checked first, so a live stream never takes the parallel range path, even if its
        // type is PROGRESSIVE.
        val baseFactory = when {
            streamContext.isLivePlayback -> DefaultDataSource.Factory(appContext, okHttpFactory)

            streamContext.type == ResolvedStreamType.PROGRESSIVE -> ParallelRangeVodDataSourceFactory(
                client = client,
                userAgent = userAgent,
                defaultHeaders = requestHeaders,
            )

            else -> DefaultDataSource.Factory(appContext, okHttpFactory)
        }
        // Only streams that are both live and MPEG_TS_LIVE get the reconnecting wrapper. All
        // others use the base factory unchanged.
        val liveSafeFactory = if (
            streamContext.isLivePlayback &&
            streamContext.type == ResolvedStreamType.MPEG_TS_LIVE
        ) {
            // The lambda runs on each createDataSource(), so every source gets its own deadline
            // controller.
            DataSource.Factory {
                val controller = LiveTsProbeDeadline(client)
                // The controller is passed where OkHttp takes a Call.Factory, so live probe calls
                // go through it and pick up the timeout it is given.
                val liveOkHttpFactory = OkHttpDataSource.Factory(controller)
                    .apply {
                        setUserAgent(userAgent)
                        setDefaultRequestProperties(requestHeaders)
                    }
                // Reconnects start by finishing the controller, and the probe timeout chosen by
                // the source is sent back into it.
                LiveTsReconnectDataSource(
                    upstream = baseFactory,
                    okHttpFactory = liveOkHttpFactory,
                    onContinuityEvent = { event -> Log.i("NerdyLiveContinuity", event) },
                    onReconnectStarted = controller::finish,
                    probeTimeoutMillisProvider = liveProbeTimeoutMillis,
                    onProbeTimeoutSelected = controller::configureTimeout,
                )
            }
        } else {
            baseFactory
        }
        // Statistics wrap the outermost layer, so for live TS they count the bytes delivered after
        // the reconnect handling.
        val sourceFactory = if (shouldCollectPlaybackReadStats(streamContext)) {
            PlaybackDataSourceReadStatsFactory(
                upstream = liveSafeFactory,
                streamContext = streamContext,
                sourceLabel = requestIdentity.diagnosticSourceTag,
                onSample = onSourceReadSample,
            )
        } else {
            liveSafeFactory
        }
        return sourceFactory
    }
}
