/*
 * Runs recordings inside an Android foreground service. Each start command carries a recording id,
 * which is looked up in the repository, and a coroutine is launched on a supervised IO scope with
 * a per-recording block that gets the job, the service and the id. Running coroutines are kept in
 * a concurrent map by id, so repeated starts are ignored and stop commands cancel the matching
 * one. All notifications share one low-importance channel and use an id derived from the recording
 * id, so later updates replace the same notification.
 */
package com.nordavex.nerdypopcorn.recording

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import android.os.PowerManager
import androidx.core.app.NotificationCompat
import com.nordavex.nerdypopcorn.MainActivity
import com.nordavex.nerdypopcorn.NerdyPopcornApplication
import com.nordavex.nerdypopcorn.R
import com.nordavex.nerdypopcorn.xtream.XtreamConnectionFactory
import java.util.Locale
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class RecordingService : Service() {
    /**
     * SupervisorJob keeps one failing recording from cancelling the others; the scope itself is
     * cancelled only in onDestroy.
     */
    private val serviceScope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Keyed by recording id; entries are added in startRecording, removed by a stop command and
     * cleared on destroy.
     */
    val active = ConcurrentHashMap<String, Job>()

    /**
     * These are assigned in onCreate; reading them earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var repository: RecordingRepository
    lateinit var recorder: EncodedStreamRecorder
    internal lateinit var outputFactory: RecordingOutputFactory

    override fun onCreate() {
        super.onCreate()
        val container = (application as NerdyPopcornApplication).appContainer
        repository = container.recordingRepository
        outputFactory = RecordingOutputFactory(
            context = applicationContext,
            destinationStore = repository.destinationStore,
        )
        recorder = EncodedStreamRecorder(XtreamConnectionFactory(applicationContext))
        ensureNotificationChannel()
    }

    override fun onBind(intent: Intent?): IBinder? = null

    /**
     * A missing or blank id stops only this start request, because stopSelf(startId) is ignored if
     * a newer start has arrived since.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val id = intent?.getStringExtra(EXTRA_RECORDING_ID)
        if (id.isNullOrBlank()) {
            stopSelf(startId)
            return START_NOT_STICKY
        }
        // Any action other than ACTION_STOP is treated as a start.
        when (intent?.action) {
            // A stop for an id that is not running finds nothing in the map and does nothing.
            ACTION_STOP -> active.remove(id)?.cancel(CancellationException("Stopped by user"))
            else -> startRecording(id)
        }
        // START_STICKY lets the system restart the service with a null intent, which then goes
        // down the blank-id branch and stops.
        return START_STICKY
    }

    override fun onDestroy() {
        // Jobs are cancelled and the map emptied before the scope is cancelled, so nothing is left
        // in active after destroy.
        active.values.forEach { it.cancel() }
        active.clear()
        serviceScope.cancel()
        super.onDestroy()
    }

    private fun startRecording(recordingId: String) {
        // A second start for a recording that is already running is ignored.
        if (active.containsKey(recordingId)) return
        // An unknown id posts no recording notification. If nothing else is recording, the service
        // briefly enters the foreground and then stops itself.
        val job = repository.job(recordingId)
        if (job == null) {
            if (active.isEmpty()) {
                startForeground(
                    notificationId(recordingId),
                    NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                        .setSmallIcon(R.drawable.ic_launcher)
                        .build()
                )
                stopSelf()
            }
            return
        }
        // Each recording calls startForeground with its own id, so the latest started recording's
        // notification becomes the foreground one.
        startForeground(notificationId(recordingId), notification(job, "Preparing recording…", usesChronometer = true))
        val coroutine = serviceScope.launch(
            block = RecordingServiceStartRecordingClosure(job, this, recordingId)
        )
        // The entry is written after launch returns, so code inside the new coroutine may run
        // before its own id is in active.
        active[recordingId] = coroutine
    }

    private fun ensureNotificationChannel() {
        // Notification channels exist only from API 26; older versions skip creation.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) return
        getSystemService(NotificationManager::class.java)!!.createNotificationChannel(
            NotificationChannel(
                NOTIFICATION_CHANNEL_ID,
                "Recordings",
                NotificationManager.IMPORTANCE_LOW
            ).apply { setShowBadge(false) }
        )
    }

    /**
     * The timeout releases the lock by itself after 43,260,000 ms (12 hours 1 minute), even if the
     * caller never releases it.
     */
    fun acquireWakeLock(jobId: String): PowerManager.WakeLock {
        val pm = getSystemService(PowerManager::class.java)!!
        return pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "NerdyPopcorn:Recording:$jobId").apply {
            acquire(MAX_WAKE_LOCK_MILLIS)
        }
    }

    /**
     * Integer division truncates: 500,000 bytes gives "488 KB" and 5,000,000 gives "4 MB".
     * 3,221,225,472 gives "3.0 GB", and anything under 1024 bytes gives "0 KB".
     */
    fun formatBytes(bytes: Long): String {
        if (bytes < 1048576L) return "${bytes / 1024L} KB"
        if (bytes < 1073741824L) return "${bytes / 1048576L} MB"
        return String.format(Locale.US, "%.1f GB", bytes / 1073741824.0)
    }

    // Picks the container extension from the URL path, ignoring any query string.
    fun outputExtension(url: String): String =
        when (url.substringBefore('?').substringAfterLast('.', "").lowercase(Locale.US)) {
            "mp4", "m4v" -> "mp4"
            "mkv" -> "mkv"
            else -> "ts"
        }

    /**
     * Posting with the same notification id replaces the earlier notification. Passing ongoing =
     * false makes it dismissible and leaves out the Stop action.
     */
    fun updateNotification(
        recordingId: String,
        job: RecordingJob,
        text: String,
        usesChronometer: Boolean = true,
        ongoing: Boolean = true,
    ) {
        getSystemService(NotificationManager::class.java)!!
            .notify(notificationId(recordingId), notification(job, text, usesChronometer, ongoing))
    }

    private fun notification(
        job: RecordingJob,
        text: String,
        usesChronometer: Boolean,
        ongoing: Boolean = true,
    ): Notification {
        // Tapping the notification reopens MainActivity with FLAG_ACTIVITY_CLEAR_TOP, and
        // setOnlyAlertOnce keeps repeated updates silent.
        return NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_launcher)
            .setContentTitle(job.program.title)
            .setContentText("${job.program.channelName} · $text")
            .setStyle(NotificationCompat.BigTextStyle().bigText("${job.program.channelName}\n$text"))
            .setContentIntent(
                PendingIntent.getActivity(
                    this,
                    notificationId(job.id),
                    Intent(this, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP),
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
            )
            .setOnlyAlertOnce(true)
            .setOngoing(ongoing)
            .setUsesChronometer(usesChronometer)
            .apply {
                if (ongoing) {
                    // The Stop action sends stopIntent to this service. Its request code is the
                    // notification id XOR STOP_REQUEST_MASK, so it differs from the content
                    // intent's code.
                    addAction(
                        R.drawable.ic_launcher,
                        "Stop",
                        PendingIntent.getService(
                            this@RecordingService,
                            notificationId(job.id) xor STOP_REQUEST_MASK,
                            stopIntent(this@RecordingService, job.id),
                            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                        )
                    )
                }
            }
            .build()
    }

    companion object {
        private const val TAG = "NerdyRecording"
        private const val ACTION_START = "com.nordavex.nerdypopcorn.action.RECORDING_START"
        private const val ACTION_STOP = "com.nordavex.nerdypopcorn.action.RECORDING_STOP"
        private const val EXTRA_RECORDING_ID = "recording_id"
        private const val NOTIFICATION_CHANNEL_ID = "recordings"
        private const val MAX_WAKE_LOCK_MILLIS = 43_260_000L
        private const val STOP_REQUEST_MASK = 16177

        /**
         * Ids whose hashCodes are equal map to the same notification id, so their notifications
         * replace each other.
         */
        private fun notificationId(recordingId: String): Int = recordingId.hashCode() xor 0x52000000

        fun startIntent(context: Context, id: String): Intent =
            Intent(context, RecordingService::class.java)
                .setAction(ACTION_START)
                .putExtra(EXTRA_RECORDING_ID, id)

        fun stopIntent(context: Context, id: String): Intent =
            Intent(context, RecordingService::class.java)
                .setAction(ACTION_STOP)
                .putExtra(EXTRA_RECORDING_ID, id)
    }
}
