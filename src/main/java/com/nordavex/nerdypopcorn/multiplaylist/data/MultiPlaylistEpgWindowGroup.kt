/*
 * Keeps only the EPG programs for the requested provider lookup ids, rewriting each channel id to
 * the qualified id it was requested under.
 */
package com.nordavex.nerdypopcorn.multiplaylist.data

import com.nordavex.nerdypopcorn.domain.EpgProgram
import com.nordavex.nerdypopcorn.multiplaylist.domain.QualifiedEpgLookupKey

data class MultiPlaylistEpgWindowGroup(
    val sourceId: String,
    val providerLookupIds: List<String>,
    private val qualifiedLookupByProviderId: Map<String, String>,
) {
    /**
     * A set makes the per-program membership check constant time.
     */
    private val requestedProviderLookupIds = providerLookupIds.toHashSet()

    fun qualifyRequested(programs: List<EpgProgram>): List<EpgProgram> = programs.mapNotNull { program ->
        if (program.channelId in requestedProviderLookupIds) {
            program.copy(
                channelId = qualifiedLookupByProviderId[program.channelId]
                    ?: QualifiedEpgLookupKey(sourceId, program.channelId).encode(),
            )
        } else {
            null
        }
    }
}
