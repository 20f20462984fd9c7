package com.nordavex.nerdypopcorn.sportsreminder

/**
 * A short message about a saved reminder whose event changed, shown for a few seconds.
 */
data class SportsReminderNotice(
    val eventKey: String,
    val title: String,
    val message: String,
)
