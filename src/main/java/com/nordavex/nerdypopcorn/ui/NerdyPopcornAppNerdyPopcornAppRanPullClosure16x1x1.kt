/*
 * Suspend lambda that asks the device cloud sync coordinator to pull for the active source if
 * needed, then records the outcome in the cloud sync journal and logs it. When a pull was applied,
 * it also sets a suppression deadline two seconds ahead on the elapsed-realtime clock, which is
 * stored in the shared long state. The result is always true, whether the pull succeeded or
 * failed.
 */
package com.nordavex.nerdypopcorn.ui

import android.os.SystemClock
import android.util.Log

import androidx.compose.runtime.MutableLongState

import com.nordavex.nerdypopcorn.data.NerdyPopcornAppContainer

internal class NerdyPopcornAppNerdyPopcornAppRanPullClosure16x1x1(
    private val appContainer: NerdyPopcornAppContainer,
    private val activeSourceId: String,
    private val suppressDeviceCloudSyncJournalUntilElapsedMillis: MutableLongState
) : suspend () -> Boolean {

    override suspend fun invoke(): Boolean {
        appContainer.deviceCloudSyncCoordinator.pullIfNeeded(activeSourceId = activeSourceId)
            .onSuccess { result ->
                appContainer.cloudSyncJournalRepository.recordPullResult(true)
                if (result.applied) {
                    // elapsedRealtime counts from boot and is not moved by wall clock changes. For
                    // example, at 50,000 ms the deadline becomes 52,000 ms.
                    suppressDeviceCloudSyncJournalUntilElapsedMillis.longValue =
                        (SystemClock.elapsedRealtime() + 2000L)
                    Log.i(
                        "NerdyStartup",
                        "device_cloud_sync_applied version=${result.currentVersion} sourceId=$activeSourceId"
                    )
                } else {
                    Log.d(
                        "NerdyStartup",
                        "device_cloud_sync_checked version=${result.currentVersion} applied=false"
                    )
                }
            }
            .onFailure { error ->
                appContainer.cloudSyncJournalRepository.recordPullResult(false, error.message.orEmpty().take(220))
                Log.w(
                    "NerdyStartup",
                    "device_cloud_sync_failed reason=${error.message.orEmpty().take(160)}"
                )
            }
        // Callers cannot tell success from failure by this return value.
        return true
    }
}
