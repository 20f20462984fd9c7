/*
 * Draws the single-line label for one season in the season selector, with color and weight chosen
 * by focus and selection.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import com.nordavex.nerdypopcorn.localization.LocalizedText
import com.nordavex.nerdypopcorn.ui.theme.AppearanceTokens

internal class VodLibraryScreenSeriesSeasonSelectorClosure2x1x2x4(
    private val seasonNumber: Int,
    private val appearance: AppearanceTokens,
    private val selected: Boolean
) : @Composable (BoxScope, Boolean) -> Unit {
    @Composable
    override fun invoke(scope: BoxScope, focused: Boolean) {
        // The text is built as "Season N", so season 3 shows "Season 3", and it is ellipsized if
        // it overflows one line.
        LocalizedText(
            text = "Season $seasonNumber",
            color = when {
                // Focus takes priority over selection, so a focused selected season uses
                // focusedText. Only an unfocused selected season gets primaryText. Weight is Bold
                // in either state and SemiBold otherwise.
                focused -> appearance.colors.focusedText
                selected -> appearance.colors.primaryText
                else -> appearance.colors.secondaryText
            },
            fontSize = appearance.typography.sp(14),
            fontWeight = if (focused || selected) FontWeight.Bold else FontWeight.SemiBold,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
    }
}
