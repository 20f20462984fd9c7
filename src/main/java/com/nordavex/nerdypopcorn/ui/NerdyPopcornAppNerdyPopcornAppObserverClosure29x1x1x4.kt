/*
 * Flushes the device cloud sync journal when invoked, with reason "app_stop", forceDriveSave set,
 * and no delayMillis argument. The active source id is looked up at call time through
 * currentSource, so a missing source passes null. The settings, mutex and State holders are the
 * ones captured when this object was built.
 */
package com.nordavex.nerdypopcorn.ui

import com.nordavex.nerdypopcorn.data.NerdyPopcornAppContainer
import com.nordavex.nerdypopcorn.settings.AppSettings
import androidx.compose.runtime.State
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.sync.Mutex

internal class NerdyPopcornAppNerdyPopcornAppObserverClosure29x1x1x4(
    private val source: State<*>,
    private val deviceCloudSyncKey: String,
    private val deviceCloudSyncUploadMutex: Mutex,
    private val sourceLoaded: State<*>,
    private val startupRoutingResolved: State<*>,
    private val appContainer: NerdyPopcornAppContainer,
    private val settings: AppSettings,
    private val deviceActivationState: State<*>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The id is read fresh on each call rather than captured, so the flush is tagged with the
        // source that is current at that moment.
        val activeSourceId = currentSource(source)?.id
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
