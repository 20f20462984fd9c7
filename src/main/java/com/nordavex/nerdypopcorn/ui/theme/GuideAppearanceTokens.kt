/*
 * Immutable value grouping a guide density with the row, column, slot, spacing and font sizes for
 * channel and program cells.
 */
package com.nordavex.nerdypopcorn.ui.theme

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import com.nordavex.nerdypopcorn.settings.AppearanceGuideDensity

/**
 * Data class equality covers all seven properties, so two token sets are equal only when every
 * size matches.
 */
data class GuideAppearanceTokens(
    val density: AppearanceGuideDensity,
    val rowHeight: Dp,
    val channelColumnWidth: Dp,
    val programSlotWidth: Dp,
    val channelFontSize: TextUnit,
    val programFontSize: TextUnit,
    val programCellSpacing: Dp,
)
