package com.nordavex.nerdypopcorn.settings

import com.nordavex.nerdypopcorn.domain.Channel

data class LiveTvOrganizationSettings(
    val version: Int = 1,
    val sources: List<LiveTvSourceOrganization> = emptyList(),
    val combinedFavoriteChannelOrder: List<String> = emptyList(),
) {

    // Falls back to an organization stored without a source id when no exact match exists.
    fun forSource(sourceId: String?): LiveTvSourceOrganization? {
        // A null id becomes empty and so matches a blank-id entry directly.
        val normalizedSourceId = sourceId?.trim().orEmpty()
        return sources.firstOrNull { it.sourceId == normalizedSourceId }
            ?: sources.firstOrNull { it.sourceId.isBlank() }
    }

    fun scopedToSource(sourceId: String): LiveTvOrganizationSettings {
        val scoped = forSource(sourceId)
        return if (scoped == null) {
            copy(
                sources = emptyList(),
                combinedFavoriteChannelOrder = emptyList(),
            )
        } else {
            // A blank-id fallback entry is relabelled with this trimmed id. The combined order is
            // always dropped, whatever is scoped.
            copy(
                sources = listOf(scoped.copy(sourceId = sourceId.trim())),
                combinedFavoriteChannelOrder = emptyList(),
            )
        }
    }

    fun withSource(source: LiveTvSourceOrganization): LiveTvOrganizationSettings {
        val normalizedSourceId = source.sourceId.trim()
        return copy(
            sources = sources
                .filterNot { it.sourceId == normalizedSourceId }
                .plus(source.copy(sourceId = normalizedSourceId)),
        )
    }

    fun withCombinedFavoriteChannelOrder(channels: List<Channel>): LiveTvOrganizationSettings =
        copy(
            combinedFavoriteChannelOrder = mergeFavoriteOrderSubset(
                combinedFavoriteChannelOrder,
                channels.map(Channel::id),
            ),
        )

    // Channels named in the stored order come first, in that order; the rest keep their original order.
    fun orderCombinedFavoriteChannels(channels: List<Channel>): List<Channel> {
        // With fewer than two channels there is nothing to reorder.
        if (combinedFavoriteChannelOrder.isEmpty() || channels.size < 2) return channels
        val byId = channels.associateBy(Channel::id)
        // If two channels share an id, only the last one survives here, and the filter below
        // removes every copy of it. So [A1, B, A2] with stored order [A] gives [A2, B].
        val ordered = combinedFavoriteChannelOrder.mapNotNull { id -> byId[id] }
        val orderedIds = ordered.map(Channel::id).toSet()
        val remaining = channels.filterNot { it.id in orderedIds }
        return ordered + remaining
    }
}
