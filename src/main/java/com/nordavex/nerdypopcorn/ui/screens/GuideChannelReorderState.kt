/*
 * Holds one channel selection or reordering session. The edited channels and selectedChannelIds
 * sit beside originalChannels and originalSelectedChannelIds, and the original selection defaults
 * to the starting selection. It also holds the cursor, mode, menu indices, saving and
 * exit-confirmation flags.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.domain.Channel

internal data class GuideChannelReorderState(
    val originalChannels: List<Channel>,
    val channels: List<Channel>,
    val cursorChannelId: String,
    val selectedChannelIds: Set<String>,
    val originalSelectedChannelIds: Set<String> = selectedChannelIds,
    val categoryName: String,
    val purpose: GuideChannelSelectionPurpose = GuideChannelSelectionPurpose.Reorder,
    val mode: GuideChannelReorderMode = GuideChannelReorderMode.Selecting,
    val actionIndex: Int = 0,
    val channelsBeforeMove: List<Channel>? = null,
    val saving: Boolean = false,
    val exitConfirmationOpen: Boolean = false,
    val exitActionIndex: Int = 0
)
