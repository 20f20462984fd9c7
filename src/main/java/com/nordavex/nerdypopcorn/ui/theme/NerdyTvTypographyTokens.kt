package com.nordavex.nerdypopcorn.ui.theme

import androidx.compose.ui.unit.TextUnit

/**
 * Text sizes for TV screens, named by the role of the text.
 */
data class NerdyTvTypographyTokens(
    val screenTitle: TextUnit,
    val sectionTitle: TextUnit,
    val rowTitle: TextUnit,
    val body: TextUnit,
    val metadata: TextUnit,
    val action: TextUnit,
)
