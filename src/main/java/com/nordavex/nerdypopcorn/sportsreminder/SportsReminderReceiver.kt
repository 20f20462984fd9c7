/*
 * Handles the reminder alarm broadcast while the app is not in front. onReceive checks the action
 * and the event key, then reads the reminder from the application's shared repository. If the
 * reminder is still due for its current start, it is marked as fired through the repository before
 * showNotification posts a high-importance notification that reopens MainActivity with the event
 * key.
 */
package com.nordavex.nerdypopcorn.sportsreminder

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationCompat
import com.nordavex.nerdypopcorn.MainActivity
import com.nordavex.nerdypopcorn.NerdyPopcornApplication
import com.nordavex.nerdypopcorn.R

/**
 * Receives the alarm of a sports reminder. While the app is in front, the running screen shows
 * the alert itself; otherwise the reminder is marked as fired and shown as a notification that
 * opens the app.
 */
class SportsReminderReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action != SportsReminderAlarmScheduler.ACTION_SPORTS_REMINDER) return
        val eventKey = intent.getStringExtra(SportsReminderAlarmScheduler.EXTRA_EVENT_KEY) ?: return
        // The foreground check comes before any repository work, so a reminder shown by the
        // running screen is not marked as fired here.
        if (SportsReminderForegroundState.INSTANCE.isForeground) return
        // The application's own repository is used when available, and otherwise a separate
        // SportsReminderRepository is built on the application context.
        val repository = (context.applicationContext as? NerdyPopcornApplication)
            ?.appContainer
            ?.sportsReminderRepository
            ?: SportsReminderRepository(context.applicationContext)
        // A reminder that is no longer schedulable, or has already fired for its current start,
        // ends the receive without a notification.
        val reminder = repository.reminder(eventKey)
            ?.takeIf { it.isSchedulable && !it.hasTriggeredForCurrentStart }
            ?: return
        // The reminder is marked before posting. That call stores the fired start time and
        // re-syncs alarms through the repository's update.
        repository.markTriggered(reminder.eventKey, reminder.startEpochMillis)
        showNotification(context.applicationContext, reminder)
        Log.i(TAG, "sports_reminder_notified event=${reminder.eventKey} mode=${reminder.mode}")
    }

    private fun showNotification(context: Context, reminder: SportsReminder) {
        val manager = context.getSystemService(NotificationManager::class.java) ?: return
        // Notification channels exist from API 26 on. Creating the same channel id on every
        // notification leaves the existing channel and its user settings in place.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, "Sports reminders", NotificationManager.IMPORTANCE_HIGH),
            )
        }
        // The event key's hash serves as both the request code and the notification id. Each event
        // therefore has one PendingIntent, whose extras FLAG_UPDATE_CURRENT refreshes, and one
        // notification that a later alarm for the same event replaces.
        val openApp = PendingIntent.getActivity(
            context,
            reminder.eventKey.hashCode(),
            Intent(context, MainActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .putExtra(SportsReminderAlarmScheduler.EXTRA_EVENT_KEY, reminder.eventKey),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
        )
        // The body is league and channel joined by a middle dot, and when both are missing it
        // falls back to the sport name.
        val text = listOfNotNull(reminder.league?.takeIf(String::isNotBlank), reminder.preferredChannelName)
            .joinToString(" · ")
            .ifBlank { reminder.sport }
        manager.notify(
            reminder.eventKey.hashCode(),
            NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle("Starting soon: ${reminder.title}")
                .setContentText(text)
                .setContentIntent(openApp)
                .setAutoCancel(true)
                .build(),
        )
    }

    private companion object {
        const val TAG = "SportsReminder"
        const val CHANNEL_ID = "sports_reminders"
    }
}
