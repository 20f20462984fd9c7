/*
 * Builds the badge strings shown over live TV playback. The mode picks either a quality label or a
 * resolution label, taken from the video track's dimensions or, failing that, a quality hint. A
 * rounded frame rate and the audio channel label are then appended in that order.
 * peakDisplayedFrameRate keeps the highest measured rate seen so far, for passing in as frameRate.
 */
package com.nordavex.nerdypopcorn.player

import com.nordavex.nerdypopcorn.settings.LiveTvStreamBadgeMode
import kotlin.math.roundToInt

fun buildLiveTvStreamOverlayBadges(
    displayMode: LiveTvStreamBadgeMode,
    videoInfo: VideoTrackInfo?,
    audioInfo: AudioTrackInfo?,
    qualityHint: String?,
    frameRate: Float? = null,
): List<String> {
    // Off shows nothing at all, not even the frame rate or audio label that every other mode adds.
    if (displayMode == LiveTvStreamBadgeMode.Off) return emptyList()

    val badge = resolvedStreamQualityBadge(videoInfo, qualityHint)
    return buildList {
        when (displayMode) {
            LiveTvStreamBadgeMode.Off -> Unit
            LiveTvStreamBadgeMode.QualityLabels -> badge?.label?.let(::add)
            LiveTvStreamBadgeMode.Resolution -> streamResolutionLabel(videoInfo, badge)?.let(::add)
        }
        formattedStreamFps(frameRate)?.let(::add)
        audioInfo?.channelLabel?.takeIf { it.isNotBlank() }?.let(::add)
    }
}

/**
 * Dimensions win; only when they give Unknown is the trimmed hint matched against badge labels,
 * ignoring case, so Unknown itself is never returned and an unmatched hint gives null.
 */
private fun resolvedStreamQualityBadge(
    info: VideoTrackInfo?,
    qualityHint: String?,
): StreamQualityBadge? =
    streamQualityBadge(info?.width, info?.height).takeIf { it != StreamQualityBadge.Unknown }
        ?: qualityHint?.trim()?.let { hint ->
            StreamQualityBadge.entries.firstOrNull { badge ->
                badge != StreamQualityBadge.Unknown && badge.label.equals(hint, ignoreCase = true)
            }
        }

/**
 * Either dimension reaching a tier's threshold selects it, checked from 4K down, and non-positive
 * values count as missing. For example, 1440x1080 gives FullHd because its height meets 1,080.
 */
fun streamQualityBadge(
    width: Int?,
    height: Int?,
): StreamQualityBadge {
    val normalizedWidth = width?.takeIf { it > 0 }
    val normalizedHeight = height?.takeIf { it > 0 }
    if (normalizedWidth == null && normalizedHeight == null) return StreamQualityBadge.Unknown

    return when {
        (normalizedWidth ?: 0) >= 3_840 || (normalizedHeight ?: 0) >= 2_160 -> StreamQualityBadge.FourK
        (normalizedWidth ?: 0) >= 1_920 || (normalizedHeight ?: 0) >= 1_080 -> StreamQualityBadge.FullHd
        (normalizedWidth ?: 0) >= 1_280 || (normalizedHeight ?: 0) >= 720 -> StreamQualityBadge.Hd
        else -> StreamQualityBadge.Sd
    }
}

/**
 * A positive track height is used directly, so 1080 becomes "1080p"; otherwise the badge tier maps
 * to a nominal height.
 */
private fun streamResolutionLabel(
    info: VideoTrackInfo?,
    badge: StreamQualityBadge?,
): String? =
    info?.height?.toInt()?.takeIf { it > 0 }?.let { "${it}p" }
        ?: when (badge) {
            StreamQualityBadge.FourK -> "2160p"
            StreamQualityBadge.FullHd -> "1080p"
            StreamQualityBadge.Hd -> "720p"
            StreamQualityBadge.Sd -> "480p"
            StreamQualityBadge.Unknown, null -> null
        }

fun formattedStreamFps(frameRate: Float?): String? =
    frameRate
        ?.takeIf(Float::isFinite)
        ?.takeIf { it > 0f }
        ?.let { "${it.roundToInt()} FPS" }

/**
 * An observed rate that is not finite or lies outside 1 to 240 leaves current unchanged. For
 * example, current 29.6 and observed 30.2 both round to 30, so 29.6 is kept.
 */
internal fun peakDisplayedFrameRate(
    current: Float?,
    observed: Float,
): Float? {
    val observedMeasuredFps = observed.takeIf(Float::isMeasuredFps) ?: return current
    val currentMeasuredFps = current?.takeIf(Float::isMeasuredFps)
    // Rates are compared after rounding to whole frames per second.
    return if (currentMeasuredFps == null || observedMeasuredFps.roundToInt() > currentMeasuredFps.roundToInt()) {
        observedMeasuredFps
    } else {
        currentMeasuredFps
    }
}

private fun Float.isMeasuredFps(): Boolean =
    isFinite() && this in 1f..240f
