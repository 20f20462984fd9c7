/*
 * Holds what one action strip entry shows and runs when clicked; entries default to enabled.
 */
package com.nordavex.nerdypopcorn.ui.components

import androidx.compose.ui.graphics.vector.ImageVector

internal data class LiveTvActionStripItem(
    val key: String,
    val icon: ImageVector,
    val label: String,
    val enabled: Boolean = true,
    val onClick: () -> Unit
)
