/*
 * Immutable parental control state: PIN hash and salt fields plus blocked group and channel lists,
 * with checks that block only while enabled.
 */
package com.nordavex.nerdypopcorn.settings

data class ParentalControlSettings(
    val enabled: Boolean = false,
    val pinHash: String = "",
    val pinSalt: String = "",
    val requirePinForBlockedGroups: Boolean = true,
    val blockedGroupIds: List<String> = emptyList(),
    val blockedChannelIds: List<String> = emptyList(),
    val hideAdultGroups: Boolean = false,
    val lockSettings: Boolean = false,
    val lockPlaylistEditing: Boolean = false,
    val autoLockTimeout: AutoLockTimeout = AutoLockTimeout.FiveMinutes
) {
    /**
     * Needs both parts non-blank, so a hash without a salt counts as no PIN.
     */
    val hasPin: Boolean
        get() = pinHash.isNotBlank() && pinSalt.isNotBlank()

    /**
     * A null group name is never blocked.
     */
    fun blocksGroup(groupName: String?): Boolean = enabled && groupName != null && groupName in blockedGroupIds

    fun blocksChannel(channelId: String): Boolean = enabled && channelId in blockedChannelIds
}
