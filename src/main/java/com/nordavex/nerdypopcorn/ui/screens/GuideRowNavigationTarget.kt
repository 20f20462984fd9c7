/*
 * Holds a requested guide row index together with its clamped value, so callers can tell whether
 * clamping changed it.
 */
package com.nordavex.nerdypopcorn.ui.screens

data class GuideRowNavigationTarget(
    val requestedRowIndex: Int,
    val clampedRowIndex: Int
)
