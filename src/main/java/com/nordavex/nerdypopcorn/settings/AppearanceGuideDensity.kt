/*
 * Three density steps from Compact to Spacious, and each label matches its constant's name.
 */
package com.nordavex.nerdypopcorn.settings

/**
 * Guide layout density of the appearance settings, shown by label.
 */
enum class AppearanceGuideDensity(val label: String) {
    Compact("Compact"),
    Comfortable("Comfortable"),
    Spacious("Spacious"),
}
