/*
 * Pairs a key and a title with the event groups listed under them.
 */
package com.nordavex.nerdypopcorn.ui.screens

data class SportsLeagueSection(
    val key: String,
    val title: String,
    val events: List<SportsEventGroup>,
)
