/*
 * Three fixed heights, plus one constant that takes its height from the chosen guide density.
 */
package com.nordavex.nerdypopcorn.settings

/**
 * Guide channel row height; MatchGuideDensity takes the height of the guide density.
 */
enum class ChannelRowHeight {
    MatchGuideDensity,
    Compact,
    Comfortable,
    Spacious,
}
