/*
 * Keeps saved sports reminders as a StateFlow backed by one JSON string in private shared
 * preferences. Every mutation goes through update, which runs under one lock: it sorts by start
 * time, stores the JSON and asks SportsReminderAlarmScheduler to match alarms to the new list.
 * reconcile also gathers SportsReminderNotice values while it updates, and emits them on notices
 * afterwards.
 */
package com.nordavex.nerdypopcorn.sportsreminder

import android.content.Context
import android.util.Log
import java.text.DateFormat
import java.util.Date
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Saved sports reminders, kept in preferences and mirrored by alarms. Every change is written
 * at once and re-synced with [SportsReminderAlarmScheduler].
 */
class SportsReminderRepository(context: Context) {
    private val appContext = context.applicationContext
    private val preferences = appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    private val scheduler = SportsReminderAlarmScheduler(appContext)
    private val lock = Any()
    /**
     * Preferences are read once at construction, and a missing or undecodable value starts the
     * list empty.
     */
    private val mutableReminders = MutableStateFlow(readReminders())
    val reminders: StateFlow<List<SportsReminder>> = mutableReminders.asStateFlow()

    /**
     * Notices are sent with tryEmit, so eight extra buffer slots hold them for slow collectors.
     * With no collectors at all, a notice is simply dropped.
     */
    private val mutableNotices = MutableSharedFlow<SportsReminderNotice>(extraBufferCapacity = 8)
    val notices: SharedFlow<SportsReminderNotice> = mutableNotices.asSharedFlow()

    /**
     * Alarms are re-synced with the stored list every time the repository is constructed, before
     * any change is made.
     */
    init {
        scheduler.sync(mutableReminders.value)
    }

    fun reminder(eventKey: String): SportsReminder? = mutableReminders.value.firstOrNull { it.eventKey == eventKey }

    /** Adds the reminder, or replaces the saved one with the same event key. */
    fun save(reminder: SportsReminder) = update { reminders ->
        reminders.filterNot { it.eventKey == reminder.eventKey } + reminder
    }

    fun remove(eventKey: String) = update { reminders -> reminders.filterNot { it.eventKey == eventKey } }

    /** Records that the reminder fired for this start time, so it does not fire again for it. */
    fun markTriggered(eventKey: String, startEpochMillis: Long) = update { reminders ->
        reminders.map { reminder ->
            if (reminder.eventKey == eventKey) reminder.copy(lastTriggeredStartEpochMillis = startEpochMillis) else reminder
        }
    }

    /**
     * Brings saved reminders in line with the latest event data: a moved start time reschedules
     * the reminder, and a status change is stored; both are announced through [notices].
     */
    fun reconcile(events: List<SportsReminderEventSnapshot>) {
        val byKey = events.associateBy { it.eventKey }
        val notices = mutableListOf<SportsReminderNotice>()
        update { reminders ->
            reminders.map { reminder ->
                val event = byKey[reminder.eventKey] ?: return@map reminder
                // A blank event status keeps the stored status, so an event without status data
                // never reports a status change.
                val status = event.status.lowercase().ifBlank { reminder.lastKnownStatus }
                // A missing, zero or negative start time counts as unknown and never moves the
                // reminder.
                val start = event.startEpochMillis?.takeIf { it > 0L }
                when {
                    // A moved start takes precedence over a status change. The notice gives the
                    // new time in the device's short time format, and an upcoming status is stored
                    // as rescheduled while other statuses are stored as received.
                    start != null && start != reminder.startEpochMillis -> {
                        notices += SportsReminderNotice(
                            reminder.eventKey,
                            reminder.title,
                            "${reminder.title} now starts at ${DateFormat.getTimeInstance(DateFormat.SHORT).format(Date(start))}.",
                        )
                        reminder.copy(
                            startEpochMillis = start,
                            lastKnownStatus = if (status == STATUS_UPCOMING) STATUS_RESCHEDULED else status,
                        )
                    }
                    // Only cancelled or postponed statuses raise a notice, and other status
                    // changes are stored silently.
                    status != reminder.lastKnownStatus.lowercase() -> {
                        if (status == STATUS_CANCELLED || status == STATUS_POSTPONED) {
                            notices += SportsReminderNotice(reminder.eventKey, reminder.title, "${reminder.title} was $status.")
                        }
                        reminder.copy(lastKnownStatus = status)
                    }
                    else -> reminder
                }
            }
        }
        // Notices are emitted after update has released the lock, and only for changes found in
        // this call.
        notices.forEach { mutableNotices.tryEmit(it) }
    }

    private fun update(transform: (List<SportsReminder>) -> List<SportsReminder>) {
        synchronized(lock) {
            // Sorting inside update keeps the saved list ordered by start time, whatever order a
            // transform returns.
            val updated = transform(mutableReminders.value).sortedBy { it.startEpochMillis }
            // An unchanged list skips the write and the alarm sync, so repeated reconcile calls
            // with the same data do no further work.
            if (updated == mutableReminders.value) return
            mutableReminders.value = updated
            // apply writes in the background, while the flow already holds the new list.
            preferences.edit().putString(KEY_REMINDERS, SportsReminderJson.encode(updated)).apply()
            scheduler.sync(updated)
        }
    }

    private fun readReminders(): List<SportsReminder> {
        val encoded = preferences.getString(KEY_REMINDERS, null) ?: return emptyList()
        return runCatching { SportsReminderJson.decode(encoded) }
            .onFailure { Log.w(TAG, "sports_reminders_read_failed", it) }
            .getOrDefault(emptyList())
    }

    private companion object {
        const val TAG = "SportsReminder"
        const val PREFS_NAME = "nerdy_sports_reminders"
        const val KEY_REMINDERS = "reminders_json"
    }
}
