package com.nordavex.nerdypopcorn.data

import android.util.Log
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

internal class ChannelPresentationRepositoryClosure3x3(
    private val repository: ChannelPresentationRepository,
) : FlowCollector<ChannelPresentationRepository.EpgLogoLoadKey> {
    override suspend fun emit(key: ChannelPresentationRepository.EpgLogoLoadKey) {
        synchronized(repository.epgLogoRequestLock) {
            repository.activeEpgLogoLoadKey = key
            // Bumping the generation lets work started under an older key recognise that its
            // results are stale.
            repository.epgLogoLoadGeneration += 1
            repository.pendingEpgLogoRequests.clear()
            // Cancelling the running load stops it from publishing results built for the replaced
            // key.
            repository.epgLogoLoadJob?.cancel()
            repository.epgLogoLoadJob = null
        }
        // Cached EPG logos and known misses are dropped on every new key, so stale logos from the
        // previous sources never show.
        repository._state.update { it.copy(epgLogos = emptyMap(), epgLogoMisses = emptySet()) }
        Log.i("NerdyChannelPresentation", "channel_logo_epg_cache_invalidated sources=${key.sourceIds.size}")
    }
}
