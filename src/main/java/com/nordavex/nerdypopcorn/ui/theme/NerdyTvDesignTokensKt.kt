/*
 * Builds the TV design tokens from AppearanceTokens and adds gradient brush helpers.
 * toNerdyTvDesignTokens copies appearance colors, typography sizes and focus border widths into
 * the token sets. Spacing, glow width, corner radii and motion timings are fixed values. The
 * result is meant to be provided through LocalNerdyTvDesign, and the brush helpers then read
 * colors from NerdyTvColorTokens to paint backgrounds and tiles.
 */
@file:JvmName("NerdyTvDesignTokensKt")

package com.nordavex.nerdypopcorn.ui.theme

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * Static local: reading it with no provider above throws IllegalStateException via error(), and
 * changing the provided value recomposes the whole provided subtree rather than only the readers.
 */
val LocalNerdyTvDesign: ProvidableCompositionLocal<NerdyTvDesignTokens> = staticCompositionLocalOf {
    error("NerdyTvDesign CompositionLocal not provided")
}

/**
 * Color arguments are positional, so their order must stay aligned with NerdyTvColorTokens'
 * parameter list. Several source colors fill two slots (primary, background, surfaceElevated,
 * primaryFocused, focusBackground, selectedRow, primaryText), and three slots take reduced alpha:
 * primaryText at 0.34 and selectedItem and selectedRow at 0.72.
 */
fun AppearanceTokens.toNerdyTvDesignTokens(): NerdyTvDesignTokens =
    NerdyTvDesignTokens(
        colors = NerdyTvColorTokens(
            colors.background,
            colors.surface,
            colors.surfaceElevated,
            colors.surfaceOverlay,
            colors.primary,
            colors.sidebarBorder,
            colors.primary,
            colors.primaryFocused,
            colors.primaryMuted,
            colors.accent,
            colors.primaryText,
            colors.secondaryText,
            colors.mutedText,
            colors.primaryText.copy(alpha = 0.34f),
            colors.border,
            colors.divider,
            colors.focusBackground,
            colors.focusBorder,
            colors.focusGlow,
            colors.focusedText,
            colors.selectedRow,
            palette.backgroundGradientTop,
            palette.backgroundGradientBottom,
            colors.background,
            colors.surfaceElevated,
            colors.primaryFocused,
            colors.focusBackground,
            colors.selectedItem.copy(alpha = 0.72f),
            colors.selectedRow.copy(alpha = 0.72f),
            colors.disabledSurface,
            colors.success,
            colors.warning,
            colors.error,
            colors.live,
            colors.newBadge,
            colors.hdBadge,
            colors.hdrBadge,
            colors.playerOverlay,
            colors.scrim,
        ),
        typography = NerdyTvTypographyTokens(
            typography.sp(28),
            typography.sp(21),
            typography.sp(16),
            typography.sp(14),
            typography.sp(12),
            typography.sp(15),
        ),
        spacing = NerdyTvSpacingTokens(
            4.dp,
            8.dp,
            12.dp,
            16.dp,
            24.dp,
            32.dp,
            40.dp,
            48.dp,
            34.dp,
        ),
        focus = NerdyTvFocusTokens(
            borderWidth = focus.focusedBorderWidth,
            selectedBorderWidth = focus.selectedBorderWidth,
            glowWidth = 1.dp,
        ),
        shapes = NerdyTvShapeTokens(
            radius = 8.dp,
            smallRadius = 6.dp,
            overlayRadius = 8.dp,
        ),
        motion = NerdyTvMotionTokens(
            fastMillis = 120,
            normalMillis = 180,
            overlayAutoHideMillis = 5000,
        ),
    )

/**
 * The gradient runs from top-left to bottom-right, the linearGradient default. Alpha replaces
 * rather than scales each stop's alpha, so 0.5 makes both stops half opaque whatever their own
 * alpha.
 */
fun NerdyTvColorTokens.appBackgroundBrush(alpha: Float = 1f): Brush =
    Brush.linearGradient(
        colors = listOf(
            chromeBackgroundTop.copy(alpha = alpha),
            chromeBackgroundBottom.copy(alpha = alpha),
        ),
    )

/**
 * Two identical stops give a Brush that paints one flat color, for APIs that take a Brush.
 */
fun solidBrush(color: Color): Brush =
    Brush.linearGradient(listOf(color, color))

/**
 * Ignores the receiver's colors; both stops are fully transparent.
 */
fun NerdyTvColorTokens.transparentTileBrush(): Brush =
    Brush.linearGradient(listOf(Color.Transparent, Color.Transparent))

/**
 * Alpha handling matches appBackgroundBrush: it replaces each stop's alpha.
 */
fun NerdyTvColorTokens.focusedTileBrush(alpha: Float = 1f): Brush =
    Brush.linearGradient(
        colors = listOf(
            focusGradientTop.copy(alpha = alpha),
            focusGradientBottom.copy(alpha = alpha),
        ),
    )

fun NerdyTvColorTokens.selectedTileBrush(alpha: Float = 1f): Brush =
    Brush.linearGradient(
        colors = listOf(
            selectedGradientTop.copy(alpha = alpha),
            selectedGradientBottom.copy(alpha = alpha),
        ),
    )

/**
 * bottomAlpha defaults to topAlpha, so surfaceTileBrush(0.8f) gives both stops 0.8, while
 * surfaceTileBrush(0.8f, 0.4f) fades toward surfaceDark.
 */
fun NerdyTvColorTokens.surfaceTileBrush(topAlpha: Float = 1f, bottomAlpha: Float = topAlpha): Brush =
    Brush.linearGradient(
        colors = listOf(
            surface.copy(alpha = topAlpha),
            surfaceDark.copy(alpha = bottomAlpha),
        ),
    )

/**
 * Same alpha rules as surfaceTileBrush, but the gradient runs from surfaceStrong to surface.
 */
fun NerdyTvColorTokens.strongSurfaceTileBrush(topAlpha: Float = 1f, bottomAlpha: Float = topAlpha): Brush =
    Brush.linearGradient(
        colors = listOf(
            surfaceStrong.copy(alpha = topAlpha),
            surface.copy(alpha = bottomAlpha),
        ),
    )
