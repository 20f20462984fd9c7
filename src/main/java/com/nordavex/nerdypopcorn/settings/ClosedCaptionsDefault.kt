/*
 * A two-state caption default, kept as an enum with display labels.
 */
package com.nordavex.nerdypopcorn.settings

/**
 * Whether captions start on.
 */
enum class ClosedCaptionsDefault(val label: String) {
    Off("Off"),
    On("On"),
}
