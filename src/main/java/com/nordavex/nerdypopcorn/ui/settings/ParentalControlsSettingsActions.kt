/*
 * Groups the callbacks for the parental controls settings, so callers pass one value instead of
 * nine separate lambdas.
 */
package com.nordavex.nerdypopcorn.ui.settings

import com.nordavex.nerdypopcorn.settings.AutoLockTimeout
import com.nordavex.nerdypopcorn.ui.screens.ParentalPinAction

/**
 * Only onPinAction returns a value, a nullable String; it takes a ParentalPinAction and three
 * nullable String arguments.
 */
data class ParentalControlsSettingsActions(
    val onEnabledChanged: (Boolean) -> Unit,
    val onPinAction: (ParentalPinAction, String?, String?, String?) -> String?,
    val onBlockedGroupsChanged: (List<String>) -> Unit,
    val onBlockedChannelsChanged: (List<String>) -> Unit,
    val onRequirePinChanged: (Boolean) -> Unit,
    val onHideAdultChanged: (Boolean) -> Unit,
    val onLockSettingsChanged: (Boolean) -> Unit,
    val onLockPlaylistChanged: (Boolean) -> Unit,
    val onTimeoutChanged: (AutoLockTimeout) -> Unit
)
