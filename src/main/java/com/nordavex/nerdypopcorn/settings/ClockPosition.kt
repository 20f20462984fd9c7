/*
 * Four corner constants that carry no data of their own.
 */
package com.nordavex.nerdypopcorn.settings

/**
 * Screen corner of the clock.
 */
enum class ClockPosition {
    TopLeft,
    TopRight,
    BottomLeft,
    BottomRight,
}
