/*
 * Three relative durations with labels, and the actual times are not held by the enum.
 */
package com.nordavex.nerdypopcorn.settings

/**
 * How long the player overlay stays before hiding.
 */
enum class OverlayAutoHide(val label: String) {
    Short("Short"),
    Medium("Medium"),
    Long("Long"),
}
