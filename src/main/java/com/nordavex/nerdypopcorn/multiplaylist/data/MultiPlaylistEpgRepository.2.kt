/*
 * Rewrites the channel ids of one source's EPG search results into qualified keys: programs whose
 * channel the supplied lookup finds get a qualified channel key, and all others get a qualified
 * EPG lookup key.
 */
package com.nordavex.nerdypopcorn.multiplaylist.data

import com.nordavex.nerdypopcorn.domain.Channel
import com.nordavex.nerdypopcorn.domain.EpgProgram
import com.nordavex.nerdypopcorn.multiplaylist.domain.QualifiedChannelKey
import com.nordavex.nerdypopcorn.multiplaylist.domain.QualifiedEpgLookupKey

private const val TAG = "MultiPlaylistEpg"

suspend fun qualifyEpgSearchResults(
    sourceId: String,
    programs: List<EpgProgram>,
    getChannelsByIds: suspend (Set<String>) -> List<Channel>,
): List<EpgProgram> {
    if (programs.isEmpty()) return emptyList()
    val keys = programs.mapTo(LinkedHashSet()) { QualifiedChannelKey(sourceId, it.channelId).encode() }
    // Returned ids are decoded back to raw channel ids to match program.channelId; ids that fail
    // to decode are kept as is.
    val byId = getChannelsByIds(keys)
        .mapTo(HashSet()) { channel -> QualifiedChannelKey.decodeOrNull(channel.id)?.channelId ?: channel.id }
    return programs.map { program ->
        program.copy(
            channelId = if (byId.contains(program.channelId)) {
                QualifiedChannelKey(sourceId, program.channelId).encode()
            } else {
                QualifiedEpgLookupKey(sourceId, program.channelId).encode()
            },
        )
    }
}
