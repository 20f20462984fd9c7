/*
 * Holds a nullable channel id and an integer program index as one value.
 */
package com.nordavex.nerdypopcorn.ui.screens

internal data class GuideFocusPosition(
    val channelId: String?,
    val programIndex: Int
)
