/*
 * Holds channel-name cleanup options: an on/off switch, prefix and suffix removal rules, and a
 * sample name for previewing.
 */
package com.nordavex.nerdypopcorn.settings

data class ChannelNameCleanupSettings(
    val enabled: Boolean = false,
    val prefixRemovalRules: List<String> = emptyList(),
    val suffixRemovalRules: List<String> = emptyList(),
    val previewChannelName: String = "US: ESPN HD"
)
