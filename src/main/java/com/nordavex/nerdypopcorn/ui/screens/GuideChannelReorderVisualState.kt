/*
 * Per-row drawing flags: selected, under cursor, or being moved.
 */
package com.nordavex.nerdypopcorn.ui.screens

internal data class GuideChannelReorderVisualState(
    val selected: Boolean,
    val cursor: Boolean,
    val moving: Boolean
)
