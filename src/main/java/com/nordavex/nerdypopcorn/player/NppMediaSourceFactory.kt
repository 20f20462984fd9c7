/*
 * Media3 MediaSource.Factory that builds a concrete media source according to the stream type
 * carried in the item's PlaybackMediaTag. Bytes come from SmbRecordingDataSource for SMB recording
 * URIs, and otherwise from NppPlaybackTransport. The player's load error policy and DRM provider
 * are stored and pushed into each inner factory by configured(). The other player setters are
 * accepted and ignored. After the main source is built, supported side-loaded subtitles are merged
 * in, except for UNKNOWN streams.
 */
package com.nordavex.nerdypopcorn.player

import android.content.Context
import androidx.media3.common.C
import androidx.media3.exoplayer.dash.DashMediaSource
import androidx.media3.exoplayer.hls.HlsMediaSource
import androidx.media3.exoplayer.rtsp.RtspMediaSource
import androidx.media3.exoplayer.smoothstreaming.SsMediaSource
import com.nordavex.nerdypopcorn.xtream.ProviderRequestIdentity
import androidx.media3.common.MediaItem
import androidx.media3.datasource.DataSource
import androidx.media3.exoplayer.drm.DrmSessionManagerProvider
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.source.ProgressiveMediaSource
import androidx.media3.exoplayer.upstream.CmcdConfiguration
import androidx.media3.exoplayer.upstream.LoadErrorHandlingPolicy
import androidx.media3.exoplayer.util.ReleasableExecutor
import androidx.media3.extractor.DefaultExtractorsFactory
import androidx.media3.extractor.text.SubtitleParser
import androidx.media3.common.Format
import androidx.media3.exoplayer.source.MergingMediaSource
import androidx.media3.extractor.ExtractorsFactory
import androidx.media3.extractor.text.DefaultSubtitleParserFactory
import androidx.media3.extractor.text.SubtitleExtractor
import com.google.common.base.Supplier

/**
 * Delegating factory that selects the extractor / manifest parser based on the
 * [ResolvedStreamType] carried by [PlaybackMediaTag].
 */
internal class NppMediaSourceFactory(
    context: Context,
    private val loadErrorPolicy: LoadErrorHandlingPolicy,
    onSourceReadSample: (PlaybackSourceReadSample) -> Unit,
    liveProbeTimeoutMillis: () -> Long?,
    private val isMultiView: Boolean = false,
) : MediaSource.Factory {

    private val appContext = context.applicationContext
    private val transport = NppPlaybackTransport(
        context = appContext,
        liveProbeTimeoutMillis = liveProbeTimeoutMillis,
    )
    private val onSourceReadSample = onSourceReadSample
    /**
     * configured() reads this value when each source is created, so a replacement applies only to
     * sources created afterwards.
     */
    private var errorPolicy: LoadErrorHandlingPolicy = loadErrorPolicy
    /**
     * Stays null until the player supplies a provider. configured() then leaves each inner
     * factory's own DRM default in place.
     */
    private var drmProvider: DrmSessionManagerProvider? = null

    //region Configurable proxies
    override fun setDrmSessionManagerProvider(provider: DrmSessionManagerProvider): MediaSource.Factory {
        drmProvider = provider
        return this
    }

    override fun setLoadErrorHandlingPolicy(policy: LoadErrorHandlingPolicy): MediaSource.Factory {
        errorPolicy = policy
        return this
    }

    /**
     * This and the following setters return this without storing their argument, so none of these
     * settings reach the inner factories.
     */
    @Deprecated("")
    @Suppress("DEPRECATION")
    override fun experimentalParseSubtitlesDuringExtraction(parseSubtitles: Boolean): MediaSource.Factory = this

    override fun experimentalSetCodecsToParseWithinGopSampleDependencies(flags: Int): MediaSource.Factory = this

    override fun setSubtitleParserFactory(factory: SubtitleParser.Factory): MediaSource.Factory = this

    override fun setCmcdConfigurationFactory(factory: CmcdConfiguration.Factory): MediaSource.Factory = this

    override fun setDownloadExecutor(executor: Supplier<ReleasableExecutor>): MediaSource.Factory = this

    override fun getSupportedTypes(): IntArray = intArrayOf(
        C.TYPE_DASH,
        C.TYPE_SS,
        C.TYPE_HLS,
        C.TYPE_RTSP,
        C.TYPE_OTHER,
    )
    //endregion

    private fun <T : MediaSource.Factory> T.configured(): MediaSource.Factory {
        // The policy is set first and DRM is applied to the factory that call returns, which is
        // the one handed back.
        val factory = setLoadErrorHandlingPolicy(errorPolicy)
        drmProvider?.let { factory.setDrmSessionManagerProvider(it) }
        return factory
    }

    override fun createMediaSource(mediaItem: MediaItem): MediaSource {
        // A missing tag, or a tag of another type, falls back to an UNKNOWN stream context, which
        // routes the item to DefaultMediaSourceFactory below.
        val tag = mediaItem.localConfiguration?.tag as? PlaybackMediaTag
        val diagnosticsContext =
            tag?.streamContext ?: PlaybackStreamContext(ResolvedStreamType.UNKNOWN, true)
        val streamType = diagnosticsContext.type

        // SMB recording URIs get their own data source. Any other URI, or none at all, uses the
        // transport with the tag's identity or the playback default.
        val sourceFactory: DataSource.Factory = mediaItem.localConfiguration?.uri?.let { uri ->
            if (uri.isSmbRecordingUri()) {
                SmbRecordingDataSource.Factory(appContext)
            } else {
                null
            }
        } ?: transport.dataSourceFactory(
            identity = tag?.providerRequestIdentity ?: ProviderRequestIdentity.playbackDefault(),
            context = diagnosticsContext,
            onSourceReadSample = onSourceReadSample,
        )

        val mediaSource: MediaSource = when (streamType) {
            ResolvedStreamType.HLS -> {
                // Manifest reads go through a separate transport factory wrapped in
                // HlsManifestEdgeRefreshDataSourceFactory, which also receives the standard
                // upstream. Chunkless preparation lets Media3 prepare from playlist information
                // without first loading media segments.
                val manifestFactory = HlsManifestEdgeRefreshDataSourceFactory(
                    manifestUpstreamFactory = transport.hlsManifestDataSourceFactory(
                        identity = tag?.providerRequestIdentity
                            ?: ProviderRequestIdentity.playbackDefault(),
                        context = diagnosticsContext,
                        onSourceReadSample = onSourceReadSample,
                    ),
                    standardUpstreamFactory = sourceFactory,
                )
                HlsMediaSource.Factory(manifestFactory)
                    .setAllowChunklessPreparation(true)
                    .configured()
                    .createMediaSource(mediaItem)
            }

            ResolvedStreamType.MPEG_TS_LIVE -> {
                // Multi-view and single-view playback use different MPEG-TS extractor setups over
                // the same data source.
                val extractorsFactory = if (isMultiView) {
                        nppMultiViewMpegTsExtractorsFactory()
                    } else {
                        nppLiveMpegTsExtractorsFactory()
                    }
                ProgressiveMediaSource.Factory(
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
                // RTSP takes no DataSource.Factory, so neither the SMB source nor the transport is
                // used for these streams.
                RtspMediaSource.Factory().configured().createMediaSource(mediaItem)
            }

            ResolvedStreamType.PROGRESSIVE -> {
                ProgressiveMediaSource.Factory(
                    sourceFactory,
                    DefaultExtractorsFactory(),
                ).configured().createMediaSource(mediaItem)
            }

            ResolvedStreamType.UNKNOWN -> {
                val extractorsFactory = DefaultExtractorsFactory()
                // Constant-bitrate seeking lets the player seek in files that have no seek index
                // by assuming a constant bitrate.
                extractorsFactory.setConstantBitrateSeekingEnabled(true)
                val factory = DefaultMediaSourceFactory(sourceFactory, extractorsFactory)
                @Suppress("DEPRECATION")
                factory.experimentalParseSubtitlesDuringExtraction(true)
                factory.configured().createMediaSource(mediaItem)
            }
        }

        // Side-loaded subtitles join the stream as DefaultMediaSourceFactory joins them, parsed
        // into cues while loading: the text renderer has no legacy decoding of raw samples.
        val subtitles = mediaItem.localConfiguration?.subtitleConfigurations.orEmpty()
        // UNKNOWN already carries its subtitles, and items without subtitles need no merge, so
        // both return the source unchanged.
        if (streamType == ResolvedStreamType.UNKNOWN || subtitles.isEmpty()) return mediaSource
        val parserFactory = DefaultSubtitleParserFactory()
        val subtitleSources = subtitles.mapNotNull { subtitle ->
            val format = Format.Builder()
                .setSampleMimeType(subtitle.mimeType)
                .setLanguage(subtitle.language)
                .setSelectionFlags(subtitle.selectionFlags)
                .setRoleFlags(subtitle.roleFlags)
                .setLabel(subtitle.label)
                .setId(subtitle.id)
                .build()
            // Subtitles whose MIME type has no parser are dropped silently. For example, two
            // subtitle entries with one unsupported yield one extra source.
            if (!parserFactory.supportsFormat(format)) return@mapNotNull null
            // Each subtitle is loaded through the same data source as the main stream. Its single
            // extractor parses the file into cues using the format built above.
            ProgressiveMediaSource.Factory(sourceFactory, ExtractorsFactory {
                arrayOf(SubtitleExtractor(parserFactory.create(format), format))
            }).configured().createMediaSource(MediaItem.fromUri(subtitle.uri))
        }
        // If every subtitle was dropped, the merge wraps only the main source.
        return MergingMediaSource(mediaSource, *subtitleSources.toTypedArray())
    }
}
