/*
 * Three modes with labels, and only System's label differs from its constant's name.
 */
package com.nordavex.nerdypopcorn.settings

/**
 * Light or dark appearance, or the one the system uses.
 */
enum class NerdyAppearanceMode(val label: String) {
    Dark("Dark"),
    Light("Light"),
    System("Follow system"),
}
