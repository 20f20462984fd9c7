/*
 * Three plain size steps, and the constants carry no text size themselves.
 */
package com.nordavex.nerdypopcorn.settings

/**
 * Clock text size.
 */
enum class ClockSize {
    Small,
    Medium,
    Large,
}
