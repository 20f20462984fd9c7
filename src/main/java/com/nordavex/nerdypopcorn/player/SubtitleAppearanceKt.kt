/*
 * Styles a PlayerView's subtitles from the playback settings: white text with a black outline, on
 * a black or transparent background depending on the subtitle background setting.
 */
package com.nordavex.nerdypopcorn.player

import android.graphics.Color
import androidx.media3.ui.CaptionStyleCompat
import androidx.media3.ui.PlayerView
import com.nordavex.nerdypopcorn.settings.PlaybackSettings
import com.nordavex.nerdypopcorn.settings.SubtitleBackground

fun PlayerView.applySubtitleAppearance(playbackSettings: PlaybackSettings) {
    // When the view has no subtitle view, nothing is applied.
    subtitleView?.setStyle(playbackSettings.subtitleCaptionStyle())
}

private fun PlaybackSettings.subtitleCaptionStyle(): CaptionStyleCompat {
    val backgroundColor =
        when (subtitleBackground) {
            SubtitleBackground.Off -> Color.TRANSPARENT
            SubtitleBackground.On -> Color.BLACK
        }

    // Arguments are foreground, background, window colour, edge type, edge colour and typeface; a
    // null typeface keeps the default.
    return CaptionStyleCompat(
        Color.WHITE,
        backgroundColor,
        Color.TRANSPARENT,
        CaptionStyleCompat.EDGE_TYPE_OUTLINE,
        Color.BLACK,
        null,
    )
}
