/*
 * Groups Compose Dp widths and heights, TextUnit font sizes and an Int line limit into one value,
 * so a whole sizing set travels together.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit

internal data class GuideLayoutSpec(
    val rowHeight: Dp,
    val channelColumnWidth: Dp,
    val programSlotWidth: Dp,
    val channelFontSize: TextUnit,
    val programFontSize: TextUnit,
    val programCellSpacing: Dp,
    val logoWidth: Dp,
    val logoHeight: Dp,
    val programMaxLines: Int
)
