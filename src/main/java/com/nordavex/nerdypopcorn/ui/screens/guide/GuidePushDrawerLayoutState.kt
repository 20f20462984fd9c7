/*
 * Bundles two drawer visibility flags with the Dp offsets of both drawers and the guide.
 */
package com.nordavex.nerdypopcorn.ui.screens.guide

import androidx.compose.ui.unit.Dp

data class GuidePushDrawerLayoutState(
    val showNavigationDrawer: Boolean,
    val showCategoryDrawer: Boolean,
    val navigationDrawerOffset: Dp,
    val categoryDrawerOffset: Dp,
    val guideOffset: Dp,
)
