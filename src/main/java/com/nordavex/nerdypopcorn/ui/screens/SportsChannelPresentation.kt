/*
 * Pairs an optional playlist label with an ordered list of category labels.
 */
package com.nordavex.nerdypopcorn.ui.screens

data class SportsChannelPresentation(
    val playlistLabel: String?,
    val categoryLabels: List<String>,
)
