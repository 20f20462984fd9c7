/*
 * Shows playback diagnostics in a compact monospace panel up to 430 dp wide, with one labelled
 * line per stat. Each stat is first turned into a string, and null values become empty strings.
 * RuntimeStatLine then drops any line whose text is blank, so missing stats disappear instead of
 * leaving a bare label.
 */
package com.nordavex.nerdypopcorn.ui.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.nordavex.nerdypopcorn.localization.LocalizedText
import com.nordavex.nerdypopcorn.player.PlaybackRuntimeStats

@Composable
fun PlaybackRuntimeStatsOverlay(
    stats: PlaybackRuntimeStats,
    modifier: Modifier = Modifier
) {
    NerdyOverlayPanel(
        modifier = modifier
            .widthIn(max = 430.dp),
        padding = PaddingValues(horizontal = 12.dp, vertical = 10.dp)
    ) {
        Column {
            RuntimeStatLine("Stream", stats.streamTypeLabel)
            RuntimeStatLine("Buffer", stats.bufferProfileLabel)
            RuntimeStatLine("Device", stats.deviceProfileReasonLabel)
            RuntimeStatLine("Video", stats.videoCodec.orEmpty())
            RuntimeStatLine("Decoder", stats.videoDecoderName.orEmpty())
            RuntimeStatLine("Audio", stats.audioCodec.orEmpty())
            RuntimeStatLine("Audio decoder", stats.audioDecoderName.orEmpty())
            // Joins resolution and bitrate with " | " and skips either part when it is null. A
            // missing height prints as "?", so a width of 1920 with no height gives "1920 x ?".
            // The bitrate is divided by 1000 to show kbps.
            RuntimeStatLine(
                label = "Picture",
                value = listOfNotNull(
                    stats.videoWidth?.let { width -> "$width x ${stats.videoHeight ?: "?"}" },
                    stats.videoBitrate?.let { bitrate -> "${bitrate / 1000} kbps" }
                ).joinToString(" | ")
            )
            RuntimeStatLine("Bandwidth", stats.bandwidthEstimateBitsPerSecond?.let { "${it / 1000} kbps" }.orEmpty())
            // The current interval rate is only appended to an existing average. With no average,
            // the whole line is hidden even if an interval rate is present.
            RuntimeStatLine(
                "Source read",
                stats.sourceReadAverageKbps?.let { average ->
                    val current = stats.sourceReadIntervalKbps?.let { interval -> " | $interval now" }.orEmpty()
                    "$average kbps$current"
                }.orEmpty()
            )
            // This line is always shown because its text is never blank. The buffered milliseconds
            // are divided by 1000, so with integer types 2500 ms shows as "2s".
            RuntimeStatLine("Buffer now", "${stats.bufferedDurationMs / 1000}s")
            RuntimeStatLine("Frame age", stats.lastVideoFrameAgoMs?.let { "${it}ms" }.orEmpty())
            // This line is always shown because the counters are printed even when they are zero.
            RuntimeStatLine(
                "Health",
                "dropped=${stats.droppedFrames} stalls=${stats.stallCount} rebuffers=${stats.rebufferCount}"
            )
            RuntimeStatLine("TTFF", stats.timeToFirstFrameMs?.let { "${it}ms" }.orEmpty())
        }
    }
}

@Composable
private fun RuntimeStatLine(label: String, value: String) {
    // Skipping blank values is the only way null or empty stats are hidden from the panel.
    if (value.isBlank()) return
    LocalizedText(
        text = "$label: $value",
        fontSize = 12.sp,
        fontFamily = FontFamily.Monospace,
        overflow = TextOverflow.Ellipsis,
        maxLines = 1
    )
}
