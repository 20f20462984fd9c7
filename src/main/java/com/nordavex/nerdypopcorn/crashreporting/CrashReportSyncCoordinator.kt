/*
 * Sends stored crash reports in batches for the activated device. It checks for an identity,
 * claims a running flag, reads the newest reports from the pending store, uploads them and deletes
 * only the ids the client reports as accepted. Any early return goes through finally, so the flag
 * is always released.
 */
package com.nordavex.nerdypopcorn.crashreporting

import android.content.Context
import android.util.Log
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Uploads pending crash reports for the activated device and removes the ones the server
 * accepted. Without an identity nothing is sent.
 */
class CrashReportSyncCoordinator(
    context: Context,
    private val activationIdentity: () -> CrashReportIdentity?,
    private val client: CrashReportClient = CrashReportClient(),
) {
    private val appContext = context.applicationContext
    private val running = AtomicBoolean(false)

    /** Returns how many reports were accepted and removed. */
    suspend fun syncPending(): Int = withContext(Dispatchers.IO) {
        // The identity is checked before the flag is claimed, so a missing identity never blocks a
        // later sync.
        val identity = activationIdentity() ?: return@withContext 0
        // One sync at a time; a call during a running sync returns at once.
        if (!running.compareAndSet(false, true)) return@withContext 0
        try {
            val store = CrashReporter.pendingStore(appContext)
            val reports = store.pending(MAX_REPORTS_PER_UPLOAD)
            if (reports.isEmpty()) return@withContext 0
            // On failure every report stays stored for the next sync. With 15 stored reports, the
            // 10 newest are sent; if 8 are accepted, 8 is returned and 7 remain.
            val accepted = client.upload(identity, reports).getOrElse { failure ->
                Log.d(TAG, "crash_report_upload_deferred", failure)
                return@withContext 0
            }
            store.remove(accepted)
            accepted.size
        } finally {
            // This also runs on the early returns and on cancellation, so the next sync can start.
            running.set(false)
        }
    }

    private companion object {
        const val TAG = "CrashReportSync"
        const val MAX_REPORTS_PER_UPLOAD = 10
    }
}
