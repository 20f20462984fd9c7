/*
 * Editable channel overrides alone; defaults mean no custom name, no manual EPG, visible.
 */
package com.nordavex.nerdypopcorn.settings

data class LiveTvChannelOptionState(
    val customName: String? = null,
    val manualEpgSourceId: String? = null,
    val manualEpgChannelId: String? = null,
    val hidden: Boolean = false
)
