package com.nordavex.nerdypopcorn.data

import android.content.ContentResolver
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow

internal class ChannelPresentationRepository(
    internal val contentResolver: ContentResolver,
) {
    internal val _state = MutableStateFlow(ChannelPresentationState())
    /**
     * Guards activeEpgLogoLoadKey, epgLogoLoadGeneration, pendingEpgLogoRequests and
     * epgLogoLoadJob, which are reset together as one unit.
     */
    internal val epgLogoRequestLock = Any()
    internal var activeEpgLogoLoadKey: EpgLogoLoadKey? = null
    internal var epgLogoLoadGeneration: Long = 0L
    internal val pendingEpgLogoRequests = mutableSetOf<Long>()
    internal var epgLogoLoadJob: Job? = null
}
