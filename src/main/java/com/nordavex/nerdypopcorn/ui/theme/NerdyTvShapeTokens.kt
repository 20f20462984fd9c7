/*
 * Holds corner radii in Dp; the mapping sets 8, 6 and 8 dp.
 */
package com.nordavex.nerdypopcorn.ui.theme

import androidx.compose.ui.unit.Dp

data class NerdyTvShapeTokens(
    val radius: Dp,
    val smallRadius: Dp,
    val overlayRadius: Dp,
)
