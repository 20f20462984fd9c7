/*
 * Five timeout choices with display labels, where Never is its own constant rather than a
 * duration.
 */
package com.nordavex.nerdypopcorn.settings

/**
 * Idle time after which parental controls lock again.
 */
enum class AutoLockTimeout(val label: String) {
    OneMinute("1 minute"),
    FiveMinutes("5 minutes"),
    FifteenMinutes("15 minutes"),
    ThirtyMinutes("30 minutes"),
    Never("Never"),
}
