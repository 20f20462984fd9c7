/*
 * Groups the six token sets that the theme's composition local hands to the UI.
 */
package com.nordavex.nerdypopcorn.ui.theme

data class NerdyTvDesignTokens(
    val colors: NerdyTvColorTokens,
    val typography: NerdyTvTypographyTokens,
    val spacing: NerdyTvSpacingTokens,
    val focus: NerdyTvFocusTokens,
    val shapes: NerdyTvShapeTokens,
    val motion: NerdyTvMotionTokens,
)
