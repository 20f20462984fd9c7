/*
 * Pairs the current logo bitmaps with whether loading has settled.
 */
package com.nordavex.nerdypopcorn.ui.screens

internal data class SportsHeroLogoLoadState(
    val logos: SportsHeroLogoBitmaps,
    val settled: Boolean
)
