/*
 * Three highlight styles as plain constants, with no data or labels.
 */
package com.nordavex.nerdypopcorn.settings

/**
 * How a focused item is highlighted.
 */
enum class FocusHighlightStyle {
    Filled,
    Outline,
    SoftGlow,
}
