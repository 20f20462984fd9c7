package com.nordavex.nerdypopcorn.sportsreminder

data class SportsReminder(
    val eventKey: String,
    val title: String,
    val sport: String,
    val league: String?,
    val startEpochMillis: Long,
    val mode: SportsReminderMode,
    val preferredQualifiedChannelKey: String? = null,
    val preferredChannelName: String? = null,
    val leadTimeMinutes: Int = 5,
    val lastKnownStatus: String = "upcoming",
    val lastTriggeredStartEpochMillis: Long? = null,
) {
    /**
     * True once the alarm has fired for this exact start time; a moved start makes it false again
     * so the event can be rescheduled.
     */
    val hasTriggeredForCurrentStart: Boolean
        get() = lastTriggeredStartEpochMillis == startEpochMillis

    val triggerAtEpochMillis: Long
        get() = when (mode) {
            // Negative lead times are clamped to zero, so the default 5 gives startEpochMillis
            // minus 300000 ms and -3 fires at the start itself.
            SportsReminderMode.REMINDER -> startEpochMillis - leadTimeMinutes.coerceAtLeast(0) * 60_000L
            // Auto-tune ignores leadTimeMinutes and always fires 10 seconds before the start.
            SportsReminderMode.AUTO_TUNE -> startEpochMillis - 10_000L
        }

    /**
     * Only a positive start time with status upcoming, live or rescheduled (any case) may be
     * scheduled.
     */
    val isSchedulable: Boolean
        get() = startEpochMillis > 0L && (
            lastKnownStatus.equals("upcoming", ignoreCase = true) ||
                lastKnownStatus.equals("live", ignoreCase = true) ||
                lastKnownStatus.equals("rescheduled", ignoreCase = true)
            )
}
