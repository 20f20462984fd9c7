/*
 * Keeps AlarmManager alarms in step with the recording jobs. sync cancels alarms for ids that were
 * saved in shared preferences but are no longer Scheduled, sets an alarm for each Scheduled job,
 * then saves the current Scheduled ids for the next call. Each alarm is a broadcast PendingIntent
 * to RecordingReceiver that carries the job id. schedule and cancel both rebuild that same intent,
 * which is how cancel finds the alarm that schedule set.
 */
package com.nordavex.nerdypopcorn.recording

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log
import kotlin.math.max

class RecordingAlarmScheduler(context: Context) {
    private val appContext = context.applicationContext
    private val alarmManager = appContext.getSystemService(AlarmManager::class.java)!!

    fun sync(jobs: List<RecordingJob>) {
        val scheduledJobs = jobs.filter { job -> job.state == RecordingState.Scheduled }
        val scheduledIds = scheduledJobs.mapTo(mutableSetOf()) { job -> job.id }

        // Cancel alarms for jobs that are no longer scheduled
        scheduledIds().minus(scheduledIds).forEach { id -> cancel(id) }
        // Jobs that already have an alarm are scheduled again; FLAG_UPDATE_CURRENT reuses their
        // PendingIntent, so the old alarm is replaced with the new trigger time.
        scheduledJobs.forEach(::schedule)

        // This saved set is what the next sync compares against, so only ids stored here can be
        // cancelled later.
        appContext
            .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .edit()
            .putStringSet(KEY_SCHEDULED_IDS, scheduledIds)
            .apply()
    }

    private fun schedule(job: RecordingJob) {
        // For example, with a planned start of 1_000_000 and now at 900_000, the alarm fires at
        // 985_000; if the start has already passed, it fires one second from now.
        val triggerAt = max(job.plannedStartEpochMillis - START_EARLY_MILLIS, System.currentTimeMillis() + 1_000L)
        val pendingIntent = pendingIntent(job.id, PendingIntent.FLAG_UPDATE_CURRENT) ?: return

        // On Android 12 and later without exact-alarm permission, this falls back to an inexact
        // alarm, which may fire after triggerAt.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !alarmManager.canScheduleExactAlarms()) {
            alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAt, pendingIntent)
        } else {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAt, pendingIntent)
        }
        Log.i(TAG, "recording_alarm_scheduled id=${job.id} triggerAt=$triggerAt")
    }

    private fun cancel(id: String) {
        // FLAG_NO_CREATE returns null when no matching PendingIntent exists, so an id without a
        // live alarm is skipped.
        pendingIntent(id, PendingIntent.FLAG_NO_CREATE)?.let(alarmManager::cancel)
    }

    private fun pendingIntent(id: String, flags: Int): PendingIntent? {
        val intent = Intent(appContext, RecordingReceiver::class.java)
            .setAction(ACTION_START_RECORDING)
            .putExtra(EXTRA_RECORDING_ID, id)
        val immutableFlag = PendingIntent.FLAG_IMMUTABLE
        // PendingIntent matching ignores extras, so the request code id.hashCode() is what tells
        // one job's alarm apart from another's.
        return PendingIntent.getBroadcast(appContext, id.hashCode(), intent, flags or immutableFlag)
    }

    private fun scheduledIds(): Set<String> {
        return appContext
            .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .getStringSet(KEY_SCHEDULED_IDS, emptySet())
            .orEmpty()
    }

    companion object {
        const val ACTION_START_RECORDING = "com.nordavex.nerdypopcorn.action.START_RECORDING"
        const val EXTRA_RECORDING_ID = "recording_id"
        private const val PREFS_NAME = "nerdy_recording_alarms"
        private const val KEY_SCHEDULED_IDS = "scheduled_ids"
        private const val START_EARLY_MILLIS = 15_000L
        private const val TAG = "NerdyRecording"
    }
}
