package com.nordavex.nerdypopcorn.ui

import com.nordavex.nerdypopcorn.data.GlobalProgressState
import com.nordavex.nerdypopcorn.navigation.AppDestination
import com.nordavex.nerdypopcorn.navigation.AppSection
import com.nordavex.nerdypopcorn.settings.AppSettings
import androidx.compose.ui.geometry.Rect

/**
 * Snapshot of the app frame's navigation, startup, focus and overlay state.
 */
internal data class NerdyAppFrameState(
    val destination: AppDestination,
    val selectedSection: AppSection,
    val settings: AppSettings,
    val sourceLoaded: Boolean,
    val sourcePresent: Boolean,
    val activationRecoveryInProgress: Boolean,
    val startupRoutingResolved: Boolean,
    val startupPlaylistLoadState: StartupPlaylistLoadState,
    val stableLivePlayerSurfaceActive: Boolean,
    val stableGuidePlayerSurfaceBounds: Rect?,
    val fullAccessEnabled: Boolean,
    val mainMenuFocusRequestVersion: Long,
    val mainMenuFocused: Boolean,
    val compactNavigationRailVisible: Boolean,
    val compactNavigationRailDismissRequestVersion: Long,
    val globalProgressState: GlobalProgressState,
    val exitConfirmationVisible: Boolean,
    val exitConfirmationOpeningBackReleasePending: Boolean,
    val launchUpdateOverlayVisible: Boolean,
    val launchUpdateOverlayBackDismissEnabled: Boolean
)
