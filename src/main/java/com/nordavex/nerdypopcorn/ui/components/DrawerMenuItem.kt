/*
 * Holds one drawer menu entry: its menu action, its app section, an optional destination, and the
 * label and icon shown for it.
 */
package com.nordavex.nerdypopcorn.ui.components

import com.nordavex.nerdypopcorn.navigation.AppDestination
import com.nordavex.nerdypopcorn.navigation.AppSection
import com.nordavex.nerdypopcorn.settings.MenuAction
import androidx.compose.ui.graphics.vector.ImageVector

internal data class DrawerMenuItem(
    val action: MenuAction,
    val section: AppSection,
    val destination: AppDestination?,
    val label: String,
    val icon: ImageVector,
)
