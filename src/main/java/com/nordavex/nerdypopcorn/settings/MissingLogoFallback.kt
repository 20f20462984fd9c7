/*
 * Three fallback choices, each carrying the label shown when one is picked.
 */
package com.nordavex.nerdypopcorn.settings

/**
 * What stands in for a channel without a logo.
 */
enum class MissingLogoFallback(val label: String) {
    Initials("Initials"),
    GenericIcon("Generic icon"),
    Hidden("Hidden"),
}
