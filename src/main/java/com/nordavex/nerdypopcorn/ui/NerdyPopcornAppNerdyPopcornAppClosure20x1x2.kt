/*
 * Marks the VodProgress cloud-sync section pending with reason vod_progress_changed each time it
 * receives a Unit emission. The first emission is skipped once when skipInitialEmission holds
 * true, and no mark is written while shouldJournalDeviceCloudSyncChange returns false.
 */
package com.nordavex.nerdypopcorn.ui

import com.nordavex.nerdypopcorn.data.CloudSyncSection
import com.nordavex.nerdypopcorn.data.NerdyPopcornAppContainer

import java.util.concurrent.atomic.AtomicReference

import androidx.compose.runtime.MutableLongState

internal class NerdyPopcornAppNerdyPopcornAppClosure20x1x2(
    private val skipInitialEmission: AtomicReference<Boolean?>,
    private val appContainer: NerdyPopcornAppContainer,
    private val suppressDeviceCloudSyncJournalUntilElapsedMillis: MutableLongState,
) : suspend (Unit) -> Unit {

    override suspend fun invoke(value: Unit) {
        // The skip check runs first, so the initial emission consumes the flag even when the
        // journaling check would have returned false.
        if (skipInitialEmission.get() == true) {
            skipInitialEmission.set(false)
            return
        }
        if (!shouldJournalDeviceCloudSyncChange(suppressDeviceCloudSyncJournalUntilElapsedMillis)) return

        appContainer.cloudSyncJournalRepository.markPending(
            setOf(CloudSyncSection.VodProgress),
            "vod_progress_changed",
        )
    }
}
