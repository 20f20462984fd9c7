/*
 * Holds an event's key, title, sport, league, status and optional start time.
 */
package com.nordavex.nerdypopcorn.sportsreminder

data class SportsReminderEventSnapshot(
    val eventKey: String,
    val title: String,
    val sport: String,
    val league: String?,
    val startEpochMillis: Long?,
    val status: String,
)
