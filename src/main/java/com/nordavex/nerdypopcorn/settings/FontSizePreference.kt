/*
 * Three text size steps, and each label matches its constant's name exactly.
 */
package com.nordavex.nerdypopcorn.settings

/**
 * Text size choices; the label is the text shown in settings.
 */
enum class FontSizePreference(val label: String) {
    Small("Small"),
    Medium("Medium"),
    Large("Large"),
}
