/*
 * Immutable value bundling a focus highlight style with the border widths for focused and selected
 * states.
 */
package com.nordavex.nerdypopcorn.ui.theme

import androidx.compose.ui.unit.Dp
import com.nordavex.nerdypopcorn.settings.FocusHighlightStyle

data class FocusTokens(
    val style: FocusHighlightStyle,
    val focusedBorderWidth: Dp,
    val selectedBorderWidth: Dp,
)
