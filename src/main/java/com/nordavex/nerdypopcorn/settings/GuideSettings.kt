/*
 * Holds guide display preferences; the visible channel limit falls from 120 (Compact) to 60
 * (Spacious), while the visible slot count stays at four.
 */
package com.nordavex.nerdypopcorn.settings

data class GuideSettings(
    val density: GuideDensity = GuideDensity.Comfortable,
    val showDetailsPanel: Boolean = true,
) {
    val visibleSlotCount: Int
        get() = 4

    val maxVisibleChannels: Int
        get() = when (density) {
            GuideDensity.Compact -> 120
            GuideDensity.Comfortable -> 80
            GuideDensity.Spacious -> 60
        }
}
