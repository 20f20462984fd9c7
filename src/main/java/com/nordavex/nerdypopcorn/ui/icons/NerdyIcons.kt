/*
 * Maps each app icon role to a glyph from the Material icon library. It also builds a 24×24
 * TV-guide vector glyph from filled white paths. Finally, it picks each badge style's background
 * color from the appearance tokens passed in. The icon getters and the color mapping keep no
 * state: the same inputs always give the same result, so a caller changes theme only by passing
 * different tokens.
 */
package com.nordavex.nerdypopcorn.ui.icons

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ExitToApp
import androidx.compose.material.icons.filled.Audiotrack
import androidx.compose.material.icons.filled.ClosedCaption
import androidx.compose.material.icons.filled.ErrorOutline
import androidx.compose.material.icons.filled.FastForward
import androidx.compose.material.icons.filled.FastRewind
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FiberManualRecord
import androidx.compose.material.icons.filled.History
import androidx.compose.material.icons.filled.HourglassEmpty
import androidx.compose.material.icons.filled.LiveTv
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Replay
import androidx.compose.material.icons.filled.SkipNext
import androidx.compose.material.icons.filled.SkipPrevious
import androidx.compose.material.icons.filled.Stop
import androidx.compose.material.icons.filled.VideoLibrary
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathFillType
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.unit.dp
import com.nordavex.nerdypopcorn.ui.theme.AppearanceTokens

/**
 * App icon set; glyphs come from the Material icon library.
 */
object NerdyIcons {
    /**
     * Each property is a getter, so the library vector is read on every access and the object
     * holds no fields of its own.
     */
    val play: ImageVector get() = Icons.Filled.PlayArrow
    val pause: ImageVector get() = Icons.Filled.Pause
    val rewind: ImageVector get() = Icons.Filled.FastRewind
    val fastForward: ImageVector get() = Icons.Filled.FastForward
    val nextChannel: ImageVector get() = Icons.Filled.SkipNext
    val previousChannel: ImageVector get() = Icons.Filled.SkipPrevious
    val audioTrack: ImageVector get() = Icons.Filled.Audiotrack
    val closedCaptions: ImageVector get() = Icons.Filled.ClosedCaption
    val liveBadge: ImageVector get() = Icons.Filled.LiveTv
    val catchUpBadge: ImageVector get() = Icons.Filled.History
    val favoriteBadge: ImageVector get() = Icons.Filled.Favorite
    val retry: ImageVector get() = Icons.Filled.Replay
    /**
     * The auto-mirrored variant flips in right-to-left layouts, so the exit arrow points the
     * reading direction.
     */
    val exit: ImageVector get() = Icons.AutoMirrored.Filled.ExitToApp
    val record: ImageVector get() = Icons.Filled.FiberManualRecord
    val loading: ImageVector get() = Icons.Filled.HourglassEmpty
    val error: ImageVector get() = Icons.Filled.ErrorOutline
    val notifications: ImageVector get() = Icons.Filled.Notifications
    val stop: ImageVector get() = Icons.Filled.Stop
    val recordings: ImageVector get() = Icons.Filled.VideoLibrary
}

/**
 * The glyph is rebuilt on each call. The 24 dp default size equals the 24-unit viewport, so one
 * path unit is one dp at default size.
 */
private fun liveTvGuideIcon(): ImageVector =
    ImageVector.Builder(
        name = "LiveTvGuide",
        defaultWidth = 24f.dp,
        defaultHeight = 24f.dp,
        viewportWidth = 24f,
        viewportHeight = 24f,
    ).apply {
        // Even-odd fill turns the inner rectangle (5,7)–(19,15) into a hole in the outer rectangle
        // (3,5)–(21,17), leaving a frame 2 units thick.
        path(fill = SolidColor(Color.White), pathFillType = PathFillType.EvenOdd) {
            // Frame outline
            moveTo(3f, 5f)
            horizontalLineTo(21f)
            verticalLineTo(17f)
            horizontalLineTo(3f)
            close()
            moveTo(5f, 7f)
            verticalLineTo(15f)
            horizontalLineTo(19f)
            verticalLineTo(7f)
            close()
        }
        path(fill = SolidColor(Color.White)) {
            // Stand base
            moveTo(10f, 18f)
            horizontalLineTo(14f)
            verticalLineTo(20f)
            horizontalLineTo(18f)
            verticalLineTo(21.5f)
            horizontalLineTo(6f)
            verticalLineTo(20f)
            horizontalLineTo(10f)
            close()
        }
        path(fill = SolidColor(Color.White)) {
            // Play button
            moveTo(7f, 8.4f)
            lineTo(11.2f, 11f)
            lineTo(7f, 13.6f)
            close()
        }
        path(fill = SolidColor(Color.White)) {
            // Guide lines
            moveTo(12.5f, 8.4f)
            horizontalLineTo(17.5f)
            verticalLineTo(9.8f)
            horizontalLineTo(12.5f)
            close()
            moveTo(12.5f, 10.3f)
            horizontalLineTo(17.5f)
            verticalLineTo(11.7f)
            horizontalLineTo(12.5f)
            close()
            moveTo(12.5f, 12.2f)
            horizontalLineTo(17.5f)
            verticalLineTo(13.6f)
            horizontalLineTo(12.5f)
            close()
        }
    }.build()

/**
 * The when has no else branch, so every style must be listed here for this to compile. Several
 * styles share one token color, for example the three resolution badges.
 */
fun NerdyBadgeStyle.backgroundColor(tokens: AppearanceTokens): Color = when (this) {
    NerdyBadgeStyle.Live -> tokens.colors.live
    NerdyBadgeStyle.New -> tokens.colors.newBadge
    NerdyBadgeStyle.FourK, NerdyBadgeStyle.Hd, NerdyBadgeStyle.Fhd -> tokens.colors.hdBadge
    NerdyBadgeStyle.Hdr, NerdyBadgeStyle.Surround -> tokens.colors.hdrBadge
    NerdyBadgeStyle.Favorite, NerdyBadgeStyle.ContinueWatching, NerdyBadgeStyle.RecentlyWatched, NerdyBadgeStyle.CatchUp -> tokens.colors.accent
    NerdyBadgeStyle.Locked, NerdyBadgeStyle.NoEpgData -> tokens.colors.warning
}
