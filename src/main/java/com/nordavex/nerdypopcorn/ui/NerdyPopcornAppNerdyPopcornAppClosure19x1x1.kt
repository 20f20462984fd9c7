/*
 * On each emission of the recent-channel list, marks the RecentChannels cloud-sync section pending
 * with reason recent_channels_changed. Like the other journaling callbacks, it skips the first
 * emission once if the flag is true and defers to shouldJournalDeviceCloudSyncChange.
 */
package com.nordavex.nerdypopcorn.ui

import com.nordavex.nerdypopcorn.data.CloudSyncSection
import com.nordavex.nerdypopcorn.data.NerdyPopcornAppContainer
import com.nordavex.nerdypopcorn.domain.RecentChannel

import java.util.concurrent.atomic.AtomicReference

import androidx.compose.runtime.MutableLongState

internal class NerdyPopcornAppNerdyPopcornAppClosure19x1x1(
    private val skipInitialEmission: AtomicReference<Boolean?>,
    private val appContainer: NerdyPopcornAppContainer,
    private val suppressDeviceCloudSyncJournalUntilElapsedMillis: MutableLongState,
) : suspend (List<RecentChannel>) -> Unit {

    override suspend fun invoke(value: List<RecentChannel>) {
        // Trace: with the flag true, the first list is dropped and the flag becomes false. The
        // next list marks RecentChannels pending if journaling is allowed.
        if (skipInitialEmission.get() == true) {
            skipInitialEmission.set(false)
            return
        }
        // The list contents are never inspected, so any emission, even an empty or unchanged list,
        // can mark the section.
        if (!shouldJournalDeviceCloudSyncChange(suppressDeviceCloudSyncJournalUntilElapsedMillis)) return

        appContainer.cloudSyncJournalRepository.markPending(
            setOf(CloudSyncSection.RecentChannels),
            "recent_channels_changed",
        )
    }
}
