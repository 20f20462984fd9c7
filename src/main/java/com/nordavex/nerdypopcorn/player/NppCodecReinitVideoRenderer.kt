/*
 * Decodes video through MediaCodec like the stock media3 renderer, with two changes. An optional
 * switch refuses codec reuse on every format change, so the decoder is rebuilt. Each output
 * buffer's presentation time is also shifted by the audio sync offset read from a shared
 * controller. The offset is fetched for every output buffer, so a change to it applies to the next
 * processed buffer without rebuilding the renderer.
 */
package com.nordavex.nerdypopcorn.player

import android.content.Context
import android.os.Handler

import androidx.annotation.OptIn
import androidx.media3.common.Format
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.DecoderReuseEvaluation
import androidx.media3.exoplayer.mediacodec.MediaCodecAdapter
import androidx.media3.exoplayer.mediacodec.MediaCodecInfo
import androidx.media3.exoplayer.mediacodec.MediaCodecSelector
import androidx.media3.exoplayer.video.MediaCodecVideoRenderer
import androidx.media3.exoplayer.video.VideoRendererEventListener

import java.nio.ByteBuffer

/**
 * All constructor arguments except the last two are passed straight into the media3 renderer
 * builder; the last two only drive the overrides below.
 */
@OptIn(UnstableApi::class)
internal class NppCodecReinitVideoRenderer(
    context: Context,
    codecAdapterFactory: MediaCodecAdapter.Factory,
    codecSelector: MediaCodecSelector,
    allowedJoiningTimeMs: Long,
    enableDecoderFallback: Boolean,
    eventHandler: Handler?,
    eventListener: VideoRendererEventListener?,
    maxDroppedFramesToNotify: Int,
    assumedMinimumCodecOperatingRate: Float,
    private val forceCodecReinitialization: Boolean,
    private val audioSyncOffsetController: PlaybackAudioSyncOffsetController,
) : MediaCodecVideoRenderer(
    MediaCodecVideoRenderer.Builder(context)
        .setMediaCodecSelector(codecSelector)
        .setCodecAdapterFactory(codecAdapterFactory)
        .setAllowedJoiningTimeMs(allowedJoiningTimeMs)
        .setEnableDecoderFallback(enableDecoderFallback)
        .setEventHandler(eventHandler)
        .setEventListener(eventListener)
        .setMaxDroppedFramesToNotify(maxDroppedFramesToNotify)
        .setAssumedMinimumCodecOperatingRate(assumedMinimumCodecOperatingRate),
) {
    /**
     * With forceCodecReinitialization set, every reuse check answers REUSE_RESULT_NO with
     * DISCARD_REASON_APP_OVERRIDE, so the renderer releases and re-creates the codec on each
     * format change even where the codec could have adapted.
     */
    override fun canReuseCodec(
        decoderInfo: MediaCodecInfo,
        oldFormat: Format,
        newFormat: Format,
        flag: Boolean,
    ): DecoderReuseEvaluation {
        return if (forceCodecReinitialization) {
            DecoderReuseEvaluation(
                decoderInfo.name,
                oldFormat,
                newFormat,
                DecoderReuseEvaluation.REUSE_RESULT_NO,
                DecoderReuseEvaluation.DISCARD_REASON_APP_OVERRIDE,
            )
        } else {
            // Otherwise the base class decides from the decoder's capabilities and the two
            // formats.
            super.canReuseCodec(decoderInfo, oldFormat, newFormat, flag)
        }
    }

    /**
     * Only bufferPresentationTimeUs is altered: the base class then schedules, drops or releases
     * the buffer against the shifted time, which moves video relative to the playback position by
     * the current offset. Every other argument is forwarded unchanged.
     */
    override fun processOutputBuffer(
        positionUs: Long,
        elapsedRealtimeUs: Long,
        codec: MediaCodecAdapter?,
        buffer: ByteBuffer?,
        bufferIndex: Int,
        bufferFlags: Int,
        sampleCount: Int,
        bufferPresentationTimeUs: Long,
        isDecodeOnly: Boolean,
        isLastBuffer: Boolean,
        format: Format,
    ): Boolean =
        super.processOutputBuffer(
            positionUs,
            elapsedRealtimeUs,
            codec,
            buffer,
            bufferIndex,
            bufferFlags,
            sampleCount,
            PlaybackAudioSyncOffsetKt.adjustedVideoPresentationTimeUs(
                bufferPresentationTimeUs,
                audioSyncOffsetController.currentOffsetMs(),
            ),
            isDecodeOnly,
            isLastBuffer,
            format,
        )
}
