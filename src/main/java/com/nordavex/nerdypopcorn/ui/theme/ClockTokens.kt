/*
 * Groups a clock's visibility, position, alignment, font size and alpha into one comparable,
 * copyable data class value.
 */
package com.nordavex.nerdypopcorn.ui.theme

import androidx.compose.ui.Alignment
import androidx.compose.ui.unit.TextUnit
import com.nordavex.nerdypopcorn.settings.ClockPosition

data class ClockTokens(
    val visible: Boolean,
    val position: ClockPosition,
    val alignment: Alignment,
    val fontSize: TextUnit,
    val alpha: Float
)
