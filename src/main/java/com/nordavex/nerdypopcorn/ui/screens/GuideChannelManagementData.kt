/*
 * Carries a guide's channels, the ids hidden among them, whether reordering is allowed, and the
 * list used for reordering.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.domain.Channel

data class GuideChannelManagementData(
    val channels: List<Channel>,
    val hiddenChannelIds: Set<String>,
    val canReorder: Boolean,
    val reorderChannels: List<Channel>
)
