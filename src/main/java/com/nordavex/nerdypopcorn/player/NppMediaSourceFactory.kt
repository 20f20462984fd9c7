package com.nordavex.nerdypopcorn.player

import app.playback.media.x_2
import android.content.Context
import androidx.media3.common.C
import androidx.media3.exoplayer.dash.DashMediaSource
import androidx.media3.exoplayer.hls.HlsMediaSource
import androidx.media3.exoplayer.rtsp.RtspMediaSource
import androidx.media3.exoplayer.smoothstreaming.SsMediaSource
import com.nordavex.nerdypopcorn.xtream.ProviderRequestIdentity
import jb.a_2
import jb.c_2
import k5.e0_2
import k5.h0_2
import k5.s_2
import k5.z0_2
import n4.n0_2
import n8.t
import o5.f_2
import o5.n_2
import o6.k_2
import r5.m_2
import s4.g_2

/**
 * Delegating factory that selects the extractor / manifest parser based on the
 * [ResolvedStreamType] carried by [PlaybackMediaTag].
 */
internal class NppMediaSourceFactory(
    context: Context,
    private val loadErrorPolicy: n_2,
    onSourceReadSample: c_2,
    liveProbeTimeoutMillis: a_2,
    private val isMultiView: Boolean = false,
) : e0_2 {

    private val appContext = context.applicationContext
    private val transport = NppPlaybackTransport(
        context = appContext,
        liveProbeTimeoutMillis = liveProbeTimeoutMillis,
    )
    private val onSourceReadSample = onSourceReadSample
    private var errorPolicy: n_2 = loadErrorPolicy
    private var drmProvider: x_2? = null

    //region Configurable proxies
    override fun setDrmSessionManagerProvider(provider: x_2): e0_2 {
        drmProvider = provider
        return this
    }

    override fun setLoadErrorHandlingPolicy(policy: n_2): e0_2 {
        errorPolicy = policy
        return this
    }

    @Deprecated("")
    @Suppress("DEPRECATION")
    override fun experimentalParseSubtitlesDuringExtraction(parseSubtitles: Boolean): e0_2 = this

    override fun experimentalSetCodecsToParseWithinGopSampleDependencies(flags: Int): e0_2 = this

    override fun setSubtitleParserFactory(factory: k_2): e0_2 = this

    fun setCmcdConfigurationFactory(factory: f_2): e0_2 = this

    fun setDownloadExecutor(executor: t): e0_2 = this

    fun getSupportedTypes(): IntArray = intArrayOf(
        C.TYPE_DASH,
        C.TYPE_SS,
        C.TYPE_HLS,
        C.TYPE_RTSP,
        C.TYPE_OTHER,
    )
    //endregion

    private fun <T : e0_2> T.configured(): e0_2 {
        // Applied on every source created so policy or DRM changes made through the setters after
        // construction still take effect.
        val factory = setLoadErrorHandlingPolicy(errorPolicy)
        drmProvider?.let { factory.setDrmSessionManagerProvider(it) }
        return factory
    }

    override fun createMediaSource(mediaItem: n0_2): h0_2 {
        // Items without a PlaybackMediaTag fall back to UNKNOWN type, which takes the generic
        // extractor path below.
        val tag = mediaItem.b?.h as? PlaybackMediaTag
        val diagnosticsContext =
            tag?.streamContext ?: PlaybackStreamContext(ResolvedStreamType.UNKNOWN, true)
        val streamType = diagnosticsContext.type

        // SMB recording URIs bypass the network transport entirely; every other URI uses the
        // transport factory with the request identity.
        val sourceFactory: g_2 = mediaItem.b?.a?.let { uri ->
            if (isSmbRecordingUri(uri)) {
                SmbRecordingDataSource.Factory(appContext)
            } else {
                null
            }
        } ?: transport.dataSourceFactory(
            providerRequestIdentity = tag?.providerRequestIdentity ?: ProviderRequestIdentity.playbackDefault(),
            diagnosticsContext = diagnosticsContext,
            onSourceReadSample = onSourceReadSample,
        )

        val mediaSource: h0_2 = when (streamType) {
            ResolvedStreamType.HLS -> {
                // HLS playlists load through their own manifest factory while segments use the
                // shared source factory.
                val manifestFactory = HlsManifestEdgeRefreshDataSourceFactory(
                    delegate = transport.hlsManifestDataSourceFactory(
                        providerRequestIdentity = tag?.providerRequestIdentity
                            ?: ProviderRequestIdentity.playbackDefault(),
                        diagnosticsContext = diagnosticsContext,
                        onSourceReadSample = onSourceReadSample,
                    ),
                    segmentDataSourceFactory = sourceFactory,
                )
                HlsMediaSource.Factory(manifestFactory)
                    .setAllowChunklessPreparation(true)
                    .configured()
                    .createMediaSource(mediaItem)
            }

            ResolvedStreamType.MPEG_TS_LIVE -> {
                // Multi-view playback uses a separate MPEG-TS extractor set from single live
                // playback.
                val extractorsFactory = if (isMultiView) {
                        nppMultiViewMpegTsExtractorsFactory()
                    } else {
                        nppLiveMpegTsExtractorsFactory()
                    }
                z0_2(
                    sourceFactory,
                    extractorsFactory,
                ).configured().createMediaSource(mediaItem)
            }

            ResolvedStreamType.DASH -> {
                DashMediaSource.Factory(sourceFactory)
                    .configured()
                    .createMediaSource(mediaItem)
            }

            ResolvedStreamType.SMOOTH_STREAMING -> {
                SsMediaSource.Factory(sourceFactory)
                    .configured()
                    .createMediaSource(mediaItem)
            }

            ResolvedStreamType.RTSP -> {
                // RTSP manages its own transport, so neither the custom data source factory nor
                // the SMB path applies here.
                RtspMediaSource.Factory().configured().createMediaSource(mediaItem)
            }

            ResolvedStreamType.PROGRESSIVE -> {
                z0_2(
                    sourceFactory,
                    m_2(),
                ).configured().createMediaSource(mediaItem)
            }

            ResolvedStreamType.UNKNOWN -> {
                val extractorsFactory = m_2()
                extractorsFactory.b()
                val factory = s_2(sourceFactory, extractorsFactory)
                factory.b(false)
                factory.configured().createMediaSource(mediaItem)
            }
        }

        return mediaSource
    }
}
