/*
 * On each emission, marks the Favorites cloud-sync section pending with reason favorites_changed.
 * The first emission is dropped when skipInitialEmission holds true, and nothing is marked while
 * shouldJournalDeviceCloudSyncChange returns false.
 */
package com.nordavex.nerdypopcorn.ui

import com.nordavex.nerdypopcorn.data.CloudSyncSection
import com.nordavex.nerdypopcorn.data.NerdyPopcornAppContainer

import java.util.concurrent.atomic.AtomicReference

import androidx.compose.runtime.MutableLongState

internal class NerdyPopcornAppNerdyPopcornAppClosure18x1x2(
    private val skipInitialEmission: AtomicReference<Boolean?>,
    private val appContainer: NerdyPopcornAppContainer,
    private val suppressDeviceCloudSyncJournalUntilElapsedMillis: MutableLongState,
) : suspend (Unit) -> Unit {

    override suspend fun invoke(value: Unit) {
        // Only an exact true skips; null or false falls through. Resetting to false means at most
        // one emission is skipped.
        if (skipInitialEmission.get() == true) {
            skipInitialEmission.set(false)
            return
        }
        if (!shouldJournalDeviceCloudSyncChange(suppressDeviceCloudSyncJournalUntilElapsedMillis)) return

        appContainer.cloudSyncJournalRepository.markPending(
            setOf(CloudSyncSection.Favorites),
            "favorites_changed",
        )
    }
}
