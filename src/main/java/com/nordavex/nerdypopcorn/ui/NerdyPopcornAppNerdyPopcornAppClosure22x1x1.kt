/*
 * Reacts to each CloudSyncJournalState by keeping only the pending sections that device cloud sync
 * has enabled. When any remain, it starts flushDeviceCloudSyncJournal with reason "debounce" and a
 * 5000 ms delay. Settings and activeSourceId are fixed when this object is built, while the State
 * holders and the upload mutex are passed through for the flush to read.
 */
package com.nordavex.nerdypopcorn.ui

import com.nordavex.nerdypopcorn.data.CloudSyncJournalState
import com.nordavex.nerdypopcorn.data.NerdyPopcornAppContainer
import com.nordavex.nerdypopcorn.settings.AppSettings
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import kotlinx.coroutines.sync.Mutex

internal class NerdyPopcornAppNerdyPopcornAppClosure22x1x1(
    private val activeSourceId: String?,
    private val settings: AppSettings,
    private val deviceActivationState: State<*>,
    private val deviceCloudSyncKey: String,
    private val deviceCloudSyncUploadMutex: Mutex,
    private val sourceLoaded: State<*>,
    private val startupRoutingResolved: State<*>,
    private val appContainer: NerdyPopcornAppContainer
) : suspend (CloudSyncJournalState) -> Unit {
    override suspend fun invoke(state: CloudSyncJournalState) {
        // Example: pending {A, B} with enabled {B} leaves {B}, so a section that is pending but
        // not enabled never causes a flush on its own.
        val pendingSections = state.pendingSections intersect
            enabledDeviceCloudSyncSections(
                settings = settings,
                deviceActivationState = deviceActivationState
            )
        // An empty intersection returns without flushing.
        if (pendingSections.isNotEmpty()) {
            flushDeviceCloudSyncJournal(
                deviceCloudSyncKey = deviceCloudSyncKey,
                deviceCloudSyncUploadMutex = deviceCloudSyncUploadMutex,
                sourceLoaded = sourceLoaded,
                startupRoutingResolved = startupRoutingResolved,
                appContainer = appContainer,
                settings = settings,
                deviceActivationState = deviceActivationState,
                activeSourceId = activeSourceId,
                reason = "debounce",
                delayMillis = 5000L
            )
        }
    }
}
