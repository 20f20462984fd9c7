/*
 * Reacts to AppSettings emissions by marking the AppSettings cloud sync section pending in the
 * journal repository with reason "app_settings_changed". The shared AtomicReference lets the first
 * call swallow one emission. After that, each change is journaled only when
 * shouldJournalDeviceCloudSyncChange allows it for the given suppression state.
 */
package com.nordavex.nerdypopcorn.ui

import com.nordavex.nerdypopcorn.data.CloudSyncSection
import com.nordavex.nerdypopcorn.data.NerdyPopcornAppContainer
import com.nordavex.nerdypopcorn.settings.AppSettings
import java.util.concurrent.atomic.AtomicReference
import androidx.compose.runtime.MutableLongState

internal class NerdyPopcornAppNerdyPopcornAppClosure21x1x1(
    private val skipInitialEmission: AtomicReference<Boolean?>,
    private val appContainer: NerdyPopcornAppContainer,
    private val suppressDeviceCloudSyncJournalUntilElapsedMillis: MutableLongState
) : suspend (AppSettings) -> Unit {
    override suspend fun invoke(settings: AppSettings) {
        // The first emission is the current value, not a change.
        if (skipInitialEmission.get() == true) {
            // Resetting the flag before returning makes the skip happen once.
            skipInitialEmission.set(false)
            return
        }
        if (!shouldJournalDeviceCloudSyncChange(
                suppressDeviceCloudSyncJournalUntilElapsedMillis = suppressDeviceCloudSyncJournalUntilElapsedMillis
            )
        ) {
            return
        }
        appContainer.cloudSyncJournalRepository.markPending(
            sections = setOf(CloudSyncSection.AppSettings),
            reason = "app_settings_changed"
        )
    }
}
