/*
 * Draws the content of one match candidate card. The first line is a bold title and the second is
 * a smaller line with the year and the IMDb label. Both lines are limited to one line and change
 * colour while the card is focused. The card's BoxScope is received, but the layout is a plain
 * Column with 2 dp between the lines.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.nordavex.nerdypopcorn.data.VodMetadataMatchCandidate
import com.nordavex.nerdypopcorn.localization.LocalizedText
import com.nordavex.nerdypopcorn.ui.theme.AppearanceTokens

internal class VodLibraryScreenVodMetadataMatchSelectionOverlayClosure2x2x1x1x1x2x6(
    private val candidate: VodMetadataMatchCandidate,
    private val appearance: AppearanceTokens,
) : @Composable (BoxScope, Boolean) -> Unit {
    @Composable
    override fun invoke(
        cardScope: BoxScope,
        focused: Boolean,
    ) {
        Column(verticalArrangement = Arrangement.spacedBy(2.dp)) {
            // A title that is too long is cut to one line and ends in an ellipsis.
            LocalizedText(
                text = candidate.title,
                color = if (focused) appearance.colors.focusedText else appearance.colors.primaryText,
                fontSize = appearance.typography.sp(16),
                fontWeight = FontWeight.Bold,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
            // A null or blank year counts as absent, so "2010" gives "2010 - IMDb" and a blank
            // year gives just "IMDb".
            val candidateYear = candidate.year?.takeIf { it.isNotBlank() }
            LocalizedText(
                text = if (candidateYear != null) {
                    "$candidateYear - IMDb"
                } else {
                    "IMDb"
                },
                color = if (focused) {
                    // A focused card uses its focused colour at 80% opacity, which keeps this line
                    // below the full-strength title.
                    appearance.colors.focusedText.copy(alpha = 0.8f)
                } else {
                    appearance.colors.secondaryText
                },
                fontSize = appearance.typography.sp(12),
                maxLines = 1,
            )
        }
    }
}
