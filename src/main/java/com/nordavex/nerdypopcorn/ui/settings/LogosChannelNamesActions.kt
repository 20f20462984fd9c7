package com.nordavex.nerdypopcorn.ui.settings

/**
 * Callbacks for the logos and channel-name settings; the two change handlers receive the whole
 * updated settings object rather than single fields.
 */
internal data class LogosChannelNamesActions(
    val onLogosChanged: (ChannelLogosSettings) -> Unit,
    val onCleanupChanged: (ChannelNameCleanupSettings) -> Unit,
    val onPickFolder: () -> Unit,
    val onForgetFolder: () -> Unit,
    val onResetRules: () -> Unit,
)
