/*
 * Scales integer sp sizes by a float factor, rounding to whole sp: 14 at 1.15 gives 16.
 */
package com.nordavex.nerdypopcorn.ui.theme

import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp
import kotlin.math.roundToInt

data class AppearanceTypography(
    val scale: Float
) {
    fun sp(value: Int): TextUnit {
        return (value * scale).roundToInt().sp
    }
}
