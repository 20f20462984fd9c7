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

/**
 * The reminder lead time used when none is given, in minutes. For example, an event at 20:00
 * gives a reminder at 19:55.
 */
const val DEFAULT_SPORTS_REMINDER_LEAD_MINUTES = 5

/**
 * The auto-tune countdown is 10,000 ms, which is ten seconds.
 */
const val SPORTS_AUTO_TUNE_COUNTDOWN_MILLIS = 10_000L

/**
 * These status strings are compared as exact lowercase values, so any change must match the
 * stored or received text.
 */
const val STATUS_CANCELLED = "cancelled"
const val STATUS_ENDED = "ended"
const val STATUS_LIVE = "live"
const val STATUS_POSTPONED = "postponed"
const val STATUS_RESCHEDULED = "rescheduled"
const val STATUS_UPCOMING = "upcoming"

/**
 * Due once its trigger time has come, while it may still be scheduled and has not fired for this
 * start time.
 */
fun SportsReminder.sportsReminderDueAt(nowEpochMillis: Long): Boolean =
    isSchedulable && !hasTriggeredForCurrentStart && triggerAtEpochMillis <= nowEpochMillis

/**
 * Milliseconds until the earliest pending reminder is due (0 when one is already due), or null
 * when no reminder is pending.
 */
fun sportsReminderDelayMillis(reminders: List<SportsReminder>, nowEpochMillis: Long): Long? =
    reminders
        .filter { it.isSchedulable && !it.hasTriggeredForCurrentStart }
        .minOfOrNull { it.triggerAtEpochMillis }
        ?.let { triggerAt -> (triggerAt - nowEpochMillis).coerceAtLeast(0L) }

/**
 * Releasing Select opens the channels, unless the press already ran as a long press.
 */
fun sportsSelectReleaseAction(longPressHandled: Boolean): SportsSelectReleaseAction =
    if (longPressHandled) SportsSelectReleaseAction.CONSUME_LONG_PRESS_RELEASE else SportsSelectReleaseAction.OPEN_CHANNELS
