/*
 * Bundles a sports reminder with an optional countdown in seconds and an optional message.
 */
package com.nordavex.nerdypopcorn.sportsreminder

data class SportsReminderTrigger(
    val reminder: SportsReminder,
    val countdownSeconds: Int? = null,
    val message: String? = null,
)
