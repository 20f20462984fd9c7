/*
 * Records one event's list index, lazy item index, row and column.
 */
package com.nordavex.nerdypopcorn.ui.screens

data class SportsLeagueGridPosition(
    val eventIndex: Int,
    val lazyItemIndex: Int,
    val rowIndex: Int,
    val columnIndex: Int
)
