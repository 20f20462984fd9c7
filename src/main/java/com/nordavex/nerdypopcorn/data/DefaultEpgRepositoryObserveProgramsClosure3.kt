/*
 * Supplies a suspending two-argument function that ignores the cache read signal and passes the
 * channel-id map through.
 */
package com.nordavex.nerdypopcorn.data

internal class DefaultEpgRepositoryObserveProgramsClosure3 : suspend (DefaultEpgRepository.EpgCacheReadSignal, Map<String, String>) -> Map<String, String> {
    /**
     * Returns the same map instance it was given, not a copy.
     */
    override suspend fun invoke(value: DefaultEpgRepository.EpgCacheReadSignal, epgChannelIdsByLiveChannelId: Map<String, String>) =
        epgChannelIdsByLiveChannelId
}
