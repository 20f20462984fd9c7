/*
 * Draws a passive status panel, 300 dp wide, with an optional spinner beside a title and an
 * optional subtitle. Colours and text size come from the current LocalNerdyTvDesign. The panel has
 * no click or key handling, so it only displays state.
 */
package com.nordavex.nerdypopcorn.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.nordavex.nerdypopcorn.localization.LocalizedText
import com.nordavex.nerdypopcorn.ui.theme.LocalNerdyTvDesign

@Composable
fun NerdyPassiveStatusOverlay(
    title: String,
    subtitle: String? = null,
    showSpinner: Boolean = false,
    highlightColor: Color? = null,
    modifier: Modifier = Modifier.Companion,
) {
    // The design is read from the composition local, so the panel follows whichever theme provides
    // LocalNerdyTvDesign.
    val nerdyDesign = LocalNerdyTvDesign.current
    NerdyOverlayPanel(
        modifier = modifier.width(300.dp),
        padding = PaddingValues(horizontal = 12.dp, vertical = 10.dp),
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            // Without the spinner, the text column starts at the panel's left padding, with no 10
            // dp gap before it.
            if (showSpinner) {
                NerdySpinner(size = 20.dp)
            }
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(3.dp),
            ) {
                LocalizedText(
                    text = title,
                    color = highlightColor ?: nerdyDesign.colors.primaryText,
                    fontSize = nerdyDesign.typography.metadata,
                    fontWeight = FontWeight.Medium,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
                // A null, empty or blank subtitle is skipped entirely, so no second line and no 3
                // dp spacing are added.
                if (!subtitle.isNullOrBlank()) {
                    LocalizedText(
                        text = subtitle,
                        color = nerdyDesign.colors.secondaryText,
                        fontSize = nerdyDesign.typography.metadata,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 2,
                    )
                }
            }
        }
    }
}
