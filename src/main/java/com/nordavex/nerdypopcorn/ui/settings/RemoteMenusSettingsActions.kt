/*
 * Bundles the callbacks a remote-control and menu settings screen invokes on user input into one
 * value, so the screen receives a single parameter instead of many. Most handlers return Unit and
 * take either the chosen value or nothing. The three trigger handlers instead take the current
 * RemoteControlSettings and return the settings to keep, so the caller owns storing the result.
 */
package com.nordavex.nerdypopcorn.ui.settings

import com.nordavex.nerdypopcorn.settings.ExitConfirmationGesture
import com.nordavex.nerdypopcorn.settings.MenuAction
import com.nordavex.nerdypopcorn.settings.MenuContext
import com.nordavex.nerdypopcorn.settings.RemoteAction
import com.nordavex.nerdypopcorn.settings.RemoteContext
import com.nordavex.nerdypopcorn.settings.RemoteControlPreset
import com.nordavex.nerdypopcorn.settings.RemoteControlSettings
import com.nordavex.nerdypopcorn.settings.RemotePressType
import com.nordavex.nerdypopcorn.settings.ReturnToFullScreenButton

/**
 * As a data class, its generated equals and hashCode compare each function field by reference, so
 * two instances built with freshly created lambdas are unequal even when their behaviour matches.
 */
data class RemoteMenusSettingsActions(
    val onRemoteProfileChanged: (RemoteControlPreset) -> Unit,
    val onReturnButtonChanged: (ReturnToFullScreenButton) -> Unit,
    val onRemoteContextSelected: (RemoteContext) -> Unit,
    val onCustomizeButton: (Int) -> Unit,
    val onResetMappings: () -> Unit,
    val onMenuContextSelected: (MenuContext) -> Unit,
    val onMenuActionSelected: (MenuAction) -> Unit,
    val onToggleMenuAction: () -> Unit,
    val onMoveMenuActionUp: () -> Unit,
    val onMoveMenuActionDown: () -> Unit,
    val onMoveExitFirst: () -> Unit,
    val onAdvancedActionsVisibleChanged: (Boolean) -> Unit,
    val onResetMenus: () -> Unit,
    // By default the remote trigger handlers return the settings unchanged.
    val onAssignRemoteTrigger: (RemoteControlSettings, RemoteContext, RemoteAction, Int, RemotePressType) -> RemoteControlSettings =
        { current, _, _, _, _ -> current },
    val onClearRemoteTrigger: (RemoteControlSettings, RemoteContext, Int, RemotePressType) -> RemoteControlSettings =
        { current, _, _, _ -> current },
    val onResetRemoteArea: (RemoteControlSettings, RemoteContext) -> RemoteControlSettings =
        { current, _ -> current },
    val onExitGestureChanged: (ExitConfirmationGesture) -> Unit = {},
)
