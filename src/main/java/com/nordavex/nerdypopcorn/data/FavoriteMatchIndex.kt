/*
 * Indexes prepared channels by id, stream id, normalized tvg id and normalized name for lookup.
 */
package com.nordavex.nerdypopcorn.data

internal class FavoriteMatchIndex(
    preparedChannels: List<PreparedFavoriteChannel>,
) {
    /**
     * A repeated id replaces the stored channel but keeps the key's first position.
     */
    val channelsById: LinkedHashMap<String, PreparedFavoriteChannel> =
        preparedChannels.associateByTo(LinkedHashMap(preparedChannels.size)) { it.channel.id }
    /**
     * Blank keys are skipped; each key lists every channel sharing it, in input order.
     */
    val byStreamId = preparedChannels
        .filter { it.streamId.isNotBlank() }
        .groupBy { it.streamId }
    val byTvgId = preparedChannels
        .filter { it.normalizedTvgId.isNotBlank() }
        .groupBy { it.normalizedTvgId }
    val byName = preparedChannels
        .filter { it.normalizedName.isNotBlank() }
        .groupBy { it.normalizedName }
}
