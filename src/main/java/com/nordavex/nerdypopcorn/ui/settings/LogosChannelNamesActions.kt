/*
 * Groups the callbacks that a logos and channel-name settings screen invokes, covering changed
 * settings, folder selection and rule reset.
 */
package com.nordavex.nerdypopcorn.ui.settings

import com.nordavex.nerdypopcorn.settings.ChannelNameCleanupSettings
import com.nordavex.nerdypopcorn.settings.LogoSettings

internal data class LogosChannelNamesActions(
    val onLogosChanged: (LogoSettings) -> Unit,
    val onCleanupChanged: (ChannelNameCleanupSettings) -> Unit,
    val onPickFolder: () -> Unit,
    val onForgetFolder: () -> Unit,
    val onResetRules: () -> Unit,
)
