/*
 * A two-state visibility choice, kept as an enum rather than a Boolean flag.
 */
package com.nordavex.nerdypopcorn.settings

/**
 * Whether the guide shows programme descriptions.
 */
enum class ProgramDescriptionVisibility {
    Visible,
    Hidden,
}
