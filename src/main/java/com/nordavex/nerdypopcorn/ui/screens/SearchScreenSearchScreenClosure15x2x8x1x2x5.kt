package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import com.nordavex.nerdypopcorn.localization.LocalizedText
import com.nordavex.nerdypopcorn.ui.theme.AppearanceTokens

/**
 * Card content showing a recent search term.
 */
internal fun SearchScreenSearchScreenClosure15x2x8x1x2x5(
    term: String,
    appearance: AppearanceTokens,
): @Composable BoxScope.(Boolean) -> Unit = { _ ->
    LocalizedText(
        text = term,
        color = appearance.colors.primaryText,
        fontSize = appearance.typography.sp(12)
    )
}
