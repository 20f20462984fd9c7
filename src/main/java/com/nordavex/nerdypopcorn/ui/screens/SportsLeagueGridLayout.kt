/*
 * Places events in a grid, indexed both by event id and by row, plus the last row index.
 */
package com.nordavex.nerdypopcorn.ui.screens

data class SportsLeagueGridLayout(
    val positionsByEventId: Map<String, SportsLeagueGridPosition>,
    val positionsByRow: List<List<SportsLeagueGridPosition>>,
    val lastRowIndex: Int
)
