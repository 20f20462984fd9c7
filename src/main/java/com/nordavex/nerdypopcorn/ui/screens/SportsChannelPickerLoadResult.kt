/*
 * Carries loaded sports events together with display info keyed by string.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.data.SportsEvent

data class SportsChannelPickerLoadResult(
    val channels: List<SportsEvent>,
    val displayInfo: Map<String, SportsChannelDisplayInfo>
)
