/*
 * Sets up the player's renderers with extension renderers allowed and decoder fallback on. It then
 * lets the base class build the video renderers and swaps the first MediaCodec video renderer it
 * added for NppCodecReinitVideoRenderer. The swap reuses the base class's codec adapter factory
 * and the caller's selector, handler, listener and joining time, and adds the audio sync offset
 * controller. No other renderer is touched.
 */
package com.nordavex.nerdypopcorn.player

import android.content.Context
import android.os.Handler
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.Renderer
import androidx.media3.exoplayer.mediacodec.MediaCodecSelector
import androidx.media3.exoplayer.video.MediaCodecVideoRenderer
import androidx.media3.exoplayer.video.VideoRendererEventListener
import java.util.ArrayList

/**
 * Renderers factory that replaces the default MediaCodec video renderer with
 * [NppCodecReinitVideoRenderer]. Only the forceCodecReinitialization flag of the
 * compatibility profile is read here.
 */
class NppRenderersFactory(
    context: Context,
    private val compatibilityProfile: PlaybackCompatibilityProfile,
    private val audioSyncOffsetController: PlaybackAudioSyncOffsetController,
) : DefaultRenderersFactory(context) {
    /**
     * EXTENSION_RENDERER_MODE_ON adds extension renderers when they are present, ranked after the
     * built-in MediaCodec ones. Decoder fallback lets a renderer try a lower-ranked decoder when
     * the first one fails to initialize.
     */
    init {
        setExtensionRendererMode(EXTENSION_RENDERER_MODE_ON)
        setEnableDecoderFallback(true)
    }

    override fun buildVideoRenderers(
        context: Context,
        extensionRendererMode: Int,
        mediaCodecSelector: MediaCodecSelector,
        enableDecoderFallback: Boolean,
        eventHandler: Handler,
        eventListener: VideoRendererEventListener,
        allowedVideoJoiningTimeMs: Long,
        out: ArrayList<Renderer>,
    ) {
        // The list may already hold renderers of other kinds, so the position before the call
        // marks where the new video renderers begin.
        val startSize = out.size
        super.buildVideoRenderers(
            context,
            extensionRendererMode,
            mediaCodecSelector,
            enableDecoderFallback,
            eventHandler,
            eventListener,
            allowedVideoJoiningTimeMs,
            out,
        )

        // Only renderers added by the call above are considered.
        val videoRendererIndex =
            (startSize until out.size).firstOrNull { out[it] is MediaCodecVideoRenderer }
                ?: return

        // Replacing in place keeps the renderer's rank in the list. If no MediaCodecVideoRenderer
        // was added, the early return above leaves the list exactly as the base class built it.
        out[videoRendererIndex] =
            NppCodecReinitVideoRenderer(
                context = context,
                codecAdapterFactory = codecAdapterFactory,
                codecSelector = mediaCodecSelector,
                allowedJoiningTimeMs = allowedVideoJoiningTimeMs,
                enableDecoderFallback = enableDecoderFallback,
                eventHandler = eventHandler,
                eventListener = eventListener,
                maxDroppedFramesToNotify = VIDEO_MAX_DROPPED_FRAMES_TO_NOTIFY,
                assumedMinimumCodecOperatingRate = -1f,
                forceCodecReinitialization = compatibilityProfile.forceCodecReinitialization,
                audioSyncOffsetController = audioSyncOffsetController,
            )
    }

    private companion object {
        /**
         * Passed as the renderer's dropped-frame count at which dropped frames are reported to the
         * event listener.
         */
        const val VIDEO_MAX_DROPPED_FRAMES_TO_NOTIFY = 50
    }
}
