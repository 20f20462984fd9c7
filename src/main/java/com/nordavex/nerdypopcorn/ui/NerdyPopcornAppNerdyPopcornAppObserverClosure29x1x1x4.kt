package com.nordavex.nerdypopcorn.ui

import com.nordavex.nerdypopcorn.data.NerdyPopcornAppContainer
import com.nordavex.nerdypopcorn.settings.AppSettings
import dc.a_2
import r0.a1_2
import r0.p2_2
import ub.CoroutineScope

/**
 * Runs a final journal flush when the app stops, for whatever source is active at that moment.
 */
internal class NerdyPopcornAppNerdyPopcornAppObserverClosure29x1x1x4(
    private val source: p2_2,
    private val deviceCloudSyncKey: String,
    private val deviceCloudSyncUploadMutex: a_2,
    private val sourceLoaded: p2_2,
    private val startupRoutingResolved: a1_2,
    private val appContainer: NerdyPopcornAppContainer,
    private val settings: AppSettings,
    private val deviceActivationState: p2_2
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Read at stop time rather than captured earlier, so the flush uses the source current
        // when the app stops; null if none.
        val activeSourceId = currentSource(source)?.id
        // Unlike the debounced flush, this one forces a Drive save and passes no delay.
        flushDeviceCloudSyncJournal(
            deviceCloudSyncKey = deviceCloudSyncKey,
            deviceCloudSyncUploadMutex = deviceCloudSyncUploadMutex,
            sourceLoaded = sourceLoaded,
            startupRoutingResolved = startupRoutingResolved,
            appContainer = appContainer,
            settings = settings,
            deviceActivationState = deviceActivationState,
            activeSourceId = activeSourceId,
            reason = "app_stop",
            forceDriveSave = true
        )
    }
}
