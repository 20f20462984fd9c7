/*
 * Pairs a league filter value with the label shown for it.
 */
package com.nordavex.nerdypopcorn.ui.screens

internal data class SportsLeagueFilterChoice(
    val value: String,
    val label: String
)
