/*
 * Draws a hero artwork banner: the image sits on the right of a rounded box in the theme colour
 * and fades into the page background. EveningHeroArtwork sizes a right-aligned box from an
 * optional width/height ratio, draws the caller's image slot, then layers two gradient scrims over
 * it. VodEveningPageArtwork fills the screen with the background colour, derives that ratio from a
 * bitmap and passes a cropped Image as the slot. Both read the background colour from
 * LocalAppearanceTokens, so the scrims match the page.
 */
package com.nordavex.nerdypopcorn.ui.screens

import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.Dp
import com.nordavex.nerdypopcorn.ui.theme.LocalAppearanceTokens

/**
 * The artwork takes the right 76% of the box at full height; a given maxWidthFraction is treated
 * as width over height, and the artwork shrinks to keep that ratio.
 */
@Composable
internal fun EveningHeroArtwork(
    modifier: Modifier = Modifier,
    maxWidthFraction: Float? = null,
    image: @Composable BoxScope.() -> Unit,
) {
    val tokens = LocalAppearanceTokens.current
    val background = tokens.colors.background

    Box(
        modifier =
            modifier
                .clip(RoundedCornerShape(12))
                .background(background)
    ) {
        BoxWithConstraints(
            modifier =
                Modifier
                    .align(Alignment.CenterEnd)
                    .fillMaxWidth(0.76f)
                    .fillMaxHeight()
        ) {
            // Fit the artwork's width / height ratio into the available space.
            val artworkWidth =
                if (maxWidthFraction != null) {
                    // Width and height are each clamped so the ratio fits both bounds: in a
                    // 300×200 dp area with ratio 2, width is min(300, 400)=300 and height is
                    // min(200, 150)=150.
                    minOf(maxWidth, maxHeight * maxWidthFraction)
                } else {
                    maxWidth
                }
            val artworkHeight =
                if (maxWidthFraction != null) {
                    minOf(maxHeight, maxWidth / maxWidthFraction)
                } else {
                    maxHeight
                }
            Box(
                modifier =
                    Modifier
                        .align(Alignment.CenterEnd)
                        .width(artworkWidth)
                        .height(artworkHeight)
            ) {
                image()
                // Drawn after image() so it lies on top: solid background at the left edge, fading
                // to transparent at the right, so the artwork's left side melts into the page
                // colour.
                Box(
                    modifier =
                        Modifier
                            .matchParentSize()
                            .background(
                                Brush.horizontalGradient(
                                    0.00f to background,
                                    0.46f to background.copy(alpha = 0.85f),
                                    0.75f to background.copy(alpha = 0.18f),
                                    1.00f to Color.Transparent
                                )
                            )
                )
                // A faint tint at the top, clear through the middle and solid background at the
                // bottom, so the artwork's lower edge merges into what follows.
                Box(
                    modifier =
                        Modifier
                            .matchParentSize()
                            .background(
                                Brush.verticalGradient(
                                    0.00f to background.copy(alpha = 0.08f),
                                    0.56f to Color.Transparent,
                                    1.00f to background
                                )
                            )
                )
            }
        }
    }
}

@Composable
fun VodEveningPageArtwork(
    bitmap: Bitmap?,
    fraction: Dp,
) {
    val tokens = LocalAppearanceTokens.current
    val background = tokens.colors.background

    Box(
        modifier =
            Modifier
                .fillMaxSize()
                .background(background)
    ) {
        // Pinned to the top end across the full width, with its height taken from the fraction
        // parameter.
        EveningHeroArtwork(
            modifier =
                Modifier
                    .align(Alignment.TopEnd)
                    .fillMaxWidth()
                    .height(fraction),
            maxWidthFraction =
                bitmap?.let {
                    // Height is clamped to at least 1 to avoid dividing by zero; a 1920×1080
                    // bitmap gives about 1.78.
                    it.width.toFloat() / it.height.coerceAtLeast(1)
                }
        ) {
            // With no bitmap the slot draws nothing and the ratio is null, so only the scrims over
            // the background show.
            if (bitmap != null) {
                Image(
                    bitmap = bitmap.asImageBitmap(),
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop,
                )
            }
        }
    }
}
