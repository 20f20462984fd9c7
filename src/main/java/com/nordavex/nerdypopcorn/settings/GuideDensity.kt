/*
 * The same three steps as AppearanceGuideDensity but without labels, so renaming a constant
 * changes its stored name.
 */
package com.nordavex.nerdypopcorn.settings

/**
 * Guide density of the guide settings; stored by name.
 */
enum class GuideDensity {
    Compact,
    Comfortable,
    Spacious,
}
