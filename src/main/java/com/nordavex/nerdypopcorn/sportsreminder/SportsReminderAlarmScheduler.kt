/*
 * Mirrors a list of sports reminders onto AlarmManager broadcast alarms aimed at
 * SportsReminderReceiver, one alarm per event key. sync is the only public entry point: it reads
 * the event keys it recorded in shared preferences on its last run and cancels alarms for keys no
 * longer in the list. It then schedules each pending reminder, cancels the rest and records the
 * new key set. reminderPendingIntent rebuilds the same PendingIntent from an event key alone, so
 * scheduling and cancelling need no other stored handle.
 */
package com.nordavex.nerdypopcorn.sportsreminder

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.util.Log

class SportsReminderAlarmScheduler(context: Context) {
    private val appContext = context.applicationContext
    private val alarmManager = appContext.getSystemService(AlarmManager::class.java)!!

    fun sync(reminders: List<SportsReminder>) {
        // Holds every key in the list, including reminders that will not be scheduled now.
        val desiredKeys = reminders.mapTo(HashSet()) { it.eventKey }
        val scheduledKeys = scheduledKeys(appContext)
        scheduledKeys.forEach { eventKey ->
            if (eventKey !in desiredKeys) {
                cancel(eventKey)
            }
        }
        reminders.forEach { reminder ->
            if (reminder.isSchedulable && !reminder.hasTriggeredForCurrentStart) {
                schedule(reminder)
            } else {
                cancel(reminder.eventKey)
            }
        }
        // Runs after the stored keys were read, so the next sync compares against this run's list.
        appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .edit()
            .putStringSet(KEY_SCHEDULED_KEYS, desiredKeys)
            .apply()
    }

    private fun schedule(reminder: SportsReminder) {
        // Past trigger times are pushed to one second from now, so a late reminder still fires
        // instead of being dropped.
        val triggerAt = reminder.triggerAtEpochMillis.coerceAtLeast(System.currentTimeMillis() + 1_000L)
        val pendingIntent = reminderPendingIntent(
            context = appContext,
            eventKey = reminder.eventKey,
            flags = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
        ) ?: return
        // Firing for the same PendingIntent replaces any earlier alarm for this event.
        alarmManager.setAndAllowWhileIdle(
            AlarmManager.RTC_WAKEUP,
            triggerAt,
            pendingIntent,
        )
        Log.d(TAG, "sports_reminder_alarm_scheduled event=${reminder.eventKey} mode=${reminder.mode} triggerAt=$triggerAt")
    }

    private fun cancel(eventKey: String) {
        // With FLAG_NO_CREATE the call returns null when no matching PendingIntent exists, and
        // then there is nothing to cancel.
        val pendingIntent = reminderPendingIntent(
            context = appContext,
            eventKey = eventKey,
            flags = PendingIntent.FLAG_NO_CREATE or PendingIntent.FLAG_IMMUTABLE,
        ) ?: return
        alarmManager.cancel(pendingIntent)
    }

    companion object {
        private const val TAG = "SportsReminder"
        private const val PREFS_NAME = "nerdy_sports_reminder_alarms"
        private const val KEY_SCHEDULED_KEYS = "scheduled_keys"
        const val ACTION_SPORTS_REMINDER = "com.nordavex.nerdypopcorn.action.SPORTS_REMINDER"
        const val EXTRA_EVENT_KEY = "event_key"

        /**
         * Extras are not part of PendingIntent matching, so the key's hash as request code is what
         * separates one event's alarm from another's.
         */
        internal fun reminderPendingIntent(
            context: Context,
            eventKey: String,
            flags: Int,
        ): PendingIntent? =
            PendingIntent.getBroadcast(
                context,
                eventKey.hashCode(),
                Intent(context, SportsReminderReceiver::class.java)
                    .setAction(ACTION_SPORTS_REMINDER)
                    .putExtra(EXTRA_EVENT_KEY, eventKey),
                flags,
            )

        private fun scheduledKeys(context: Context): Set<String> =
            context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getStringSet(KEY_SCHEDULED_KEYS, emptySet())
                .orEmpty()
    }
}
