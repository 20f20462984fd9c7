package com.nordavex.nerdypopcorn.ui.screens

/**
 * Titled group of events shown together under one id.
 */
private data class SportsEventSection(
    val id: String,
    val title: String,
    val events: List<SportsEventGroup>
)
