/*
 * Reacts to broadcasts. After boot or an app update it logs how many recording jobs are scheduled.
 * On a start-recording alarm it starts the recording service in the foreground.
 */
package com.nordavex.nerdypopcorn.recording

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import com.nordavex.nerdypopcorn.NerdyPopcornApplication
import androidx.core.content.ContextCompat

class RecordingReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // Uses the application's shared repository when available, otherwise builds a fresh one
        // from the application context.
        val recordingRepository = (context.applicationContext as? NerdyPopcornApplication)
            ?.appContainer
            ?.recordingRepository
            ?: RecordingRepository(context.applicationContext)

        when (intent.action) {
            Intent.ACTION_BOOT_COMPLETED, Intent.ACTION_MY_PACKAGE_REPLACED -> {
                // This branch only counts and logs the scheduled jobs; it does not re-arm any
                // alarms.
                val restored = recordingRepository.jobs.value.count { job -> job.isScheduled }
                Log.i(TAG, "recording_alarms_restored count=$restored")
            }
            RecordingAlarmScheduler.ACTION_START_RECORDING -> {
                // Without a recording_id extra, handling stops and no service starts.
                val recordingId = intent.getStringExtra("recording_id") ?: return
                ContextCompat.startForegroundService(context, RecordingService.startIntent(context, recordingId))
            }
        }
    }

    private companion object {
        const val TAG = "NerdyRecording"
    }
}
