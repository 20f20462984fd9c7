/*
 * Holds a list of event groups under a section id and title.
 */
package com.nordavex.nerdypopcorn.ui.screens

internal data class SportsEventSection(
    val id: String,
    val title: String,
    val events: List<SportsEventGroup>
)
