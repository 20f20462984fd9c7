/*
 * Three badge modes, each carrying the label shown for it in a settings list.
 */
package com.nordavex.nerdypopcorn.settings

/**
 * What the Live TV badges show for a stream: its quality label, its resolution, or nothing.
 */
enum class LiveTvStreamBadgeMode(val label: String) {
    QualityLabels("Quality labels"),
    Resolution("Resolution"),
    Off("Off"),
}
