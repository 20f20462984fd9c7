package com.nordavex.nerdypopcorn.ui.theme

import androidx.compose.ui.unit.Dp

/**
 * Scale for Android TV layout spacing.
 *
 * Use [md] for ordinary item gaps, [lg] for group separation, [xl] for major sections, and
 * [tvSafeHorizontal] for content that should align with the TV overscan-safe gutter.
 */
data class NerdyTvSpacingTokens(
    val xxs: Dp,
    val xs: Dp,
    val sm: Dp,
    val md: Dp,
    val lg: Dp,
    val xl: Dp,
    val xxl: Dp,
    val tvSafeHorizontal: Dp,
    val tvSafeVertical: Dp,
)
