/*
 * Handles a retry signal for the pending VOD progress remap in device cloud sync. On true, it
 * first pushes the journal suppression deadline forward, then asks the coordinator to retry the
 * remap for the active source and logs the Result. On false, it does nothing.
 */
package com.nordavex.nerdypopcorn.ui

import android.os.SystemClock
import android.util.Log

import com.nordavex.nerdypopcorn.data.NerdyPopcornAppContainer

import androidx.compose.runtime.MutableLongState

internal class NerdyPopcornAppNerdyPopcornAppClosure17x1x2(
    private val appContainer: NerdyPopcornAppContainer,
    private val activeSourceId: String,
    private val suppressDeviceCloudSyncJournalUntilElapsedMillis: MutableLongState,
) : suspend (Boolean) -> Unit {

    override suspend fun invoke(shouldRetry: Boolean) {
        if (!shouldRetry) return

        // Journal writes are suppressed for the next two seconds.
        suppressDeviceCloudSyncJournalWrites(
            suppressDeviceCloudSyncJournalUntilElapsedMillis,
            SystemClock.elapsedRealtime() + 2_000L,
        )

        // The deadline is set before this call, so it is already in place while the retry runs;
        // elapsedRealtime is monotonic and keeps counting through device sleep.
        appContainer.deviceCloudSyncCoordinator
            .retryPendingVodProgressRemap(activeSourceId)
            .onSuccess { remappedEntries ->
                if (remappedEntries > 0) {
                    // A success with zero remapped entries logs nothing. Failure messages are cut
                    // to 160 characters, and a null message becomes empty.
                    Log.i(
                        "NerdyStartup",
                        "device_cloud_sync_vod_remap_retry_applied count=$remappedEntries sourceId=$activeSourceId",
                    )
                }
            }
            .onFailure { error ->
                Log.w(
                    "NerdyStartup",
                    "device_cloud_sync_vod_remap_retry_failed reason=${error.message.orEmpty().take(160)}",
                )
            }
    }
}
