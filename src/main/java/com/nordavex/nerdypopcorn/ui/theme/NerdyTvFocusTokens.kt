/*
 * Holds the focus border and glow widths, in Dp.
 */
package com.nordavex.nerdypopcorn.ui.theme

import androidx.compose.ui.unit.Dp

data class NerdyTvFocusTokens(
    val borderWidth: Dp,
    val selectedBorderWidth: Dp,
    val glowWidth: Dp,
)
