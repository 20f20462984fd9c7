package com.nordavex.nerdypopcorn.ui

import androidx.compose.ui.graphics.Color
import com.nordavex.nerdypopcorn.ui.theme.AppearanceTokens

/**
 * The appearance's scrim colour at the given alpha; any alpha of the scrim itself is replaced.
 */
fun scrimColor(tokens: AppearanceTokens, alpha: Float): Color = tokens.colors.scrim.copy(alpha = alpha)
