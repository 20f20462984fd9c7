/*
 * Pairs a key code with the text label shown for it.
 */
package com.nordavex.nerdypopcorn.ui.screens

internal data class RemoteButtonOption(
    val keyCode: Int,
    val label: String,
)
