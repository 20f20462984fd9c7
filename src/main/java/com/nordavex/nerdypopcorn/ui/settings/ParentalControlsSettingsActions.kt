package com.nordavex.nerdypopcorn.ui.settings

import callbacks.ItemContentRenderer
import callbacks.OneArgCallback

/**
 * Bundles the parental-controls settings callbacks into one value; equality compares every
 * callback, so a fresh lambda makes instances unequal.
 */
data class ParentalControlsSettingsActions(
    val onEnabledChanged: OneArgCallback,
    val onPinAction: ItemContentRenderer,
    val onBlockedGroupsChanged: OneArgCallback,
    val onBlockedChannelsChanged: OneArgCallback,
    val onRequirePinChanged: OneArgCallback,
    val onHideAdultChanged: OneArgCallback,
    val onLockSettingsChanged: OneArgCallback,
    val onLockPlaylistChanged: OneArgCallback,
    val onTimeoutChanged: OneArgCallback
)
