/*
 * Bundles the app frame's callbacks into one value, covering key input, startup, root back, the
 * navigation menu and rail, the update overlay and exit confirmation.
 */
package com.nordavex.nerdypopcorn.ui

import androidx.compose.ui.input.key.KeyEvent
import com.nordavex.nerdypopcorn.navigation.AppDestination

/**
 * The two menu callbacks are nullable, so either may have no handler; as a data class, equality
 * compares each callback.
 */
internal data class NerdyAppFrameActions(
    val onPreviewKeyEvent: (KeyEvent) -> Boolean,
    val onStartupRetry: () -> Unit,
    val onOpenSourceSettings: () -> Unit,
    val onStartupBack: () -> Unit,
    val onRootBack: () -> Unit,
    val onDestinationSelected: (AppDestination) -> Unit,
    val onMenuNavigateRight: (() -> Unit)?,
    val onMenuBackToFullscreen: (() -> Unit)?,
    val onMenuFocusChanged: (Boolean) -> Unit,
    val onCompactNavigationRailVisibilityChanged: (Boolean) -> Unit,
    val onCompactNavigationRailDismissed: () -> Unit,
    val onLaunchUpdateOverlayBack: () -> Unit,
    val onLaunchUpdateOverlayRefocus: () -> Unit,
    val onExitConfirmed: () -> Unit,
    val onExitCanceled: () -> Unit,
    val onExitOpeningBackReleaseGuardCleared: () -> Unit,
)
