/*
 * Maps stored channel ids back to current channels, using saved hints to find a channel whose id
 * has moved. resolveOne first tries the id directly, or as a stream number, and keeps that match
 * when it agrees with the hint. Otherwise it falls back to EPG id, then name within category, then
 * the hint's stream id. The secondary indexes are built lazily on first use with no
 * synchronization.
 */
package com.nordavex.nerdypopcorn.settings

import com.nordavex.nerdypopcorn.domain.Channel

internal class LiveTvChannelResolver(
    channels: List<Channel>,
    hints: List<LiveTvChannelHint>
) {
    private val channelsById = channels.associateBy { it.id }
    private val channelsByStreamId by lazy(LazyThreadSafetyMode.NONE) {
        channels.indexByStreamId()
    }
    private val channelsByEpgId by lazy(LazyThreadSafetyMode.NONE) {
        channels.indexByEpgId()
    }
    private val channelsByNameAndCategory by lazy(LazyThreadSafetyMode.NONE) {
        channels.indexByNameAndCategory()
    }
    private val hintsById = hints.associateBy { it.id }

    /**
     * Ids that resolve to nothing are skipped, and when two ids reach the same channel only the
     * first is kept, so input order is preserved.
     */
    fun resolve(ids: List<String>): List<Channel> = ids
        .asSequence()
        .mapNotNull(::resolveOne)
        .distinctBy { channel -> channel.id }
        .toList()

    fun resolveOne(rawId: String): Channel? {
        val id = rawId.trim()
        if (id.isBlank()) return null

        val hint = hintsById[id]
        val directChannel = channelsById[id]
            ?: id.toIntOrNull()?.let(channelsByStreamId::get)

        // Without a hint there is nothing to check the direct match against, so that match, or
        // null, is the result.
        if (hint == null) return directChannel

        // The direct match is also kept when it was an exact id hit and its name normalizes to
        // null, leaving no name for the hint to contradict.
        if (
            directChannel != null &&
            (
                matchesStableHint(directChannel, hint) ||
                    matchesHintStreamInsideCategory(directChannel, hint) ||
                    (directChannel.id == id && directChannel.name.normalizedIdentity() == null)
                )
        ) {
            return directChannel
        }

        hint.epgChannelId.normalizedIdentity()
            ?.let(channelsByEpgId::get)
            ?.let { return it }

        // A hint with no usable name ends the search here, so its stream id is never tried.
        val hintName = hint.name
            ?.takeIf(String::isNotBlank)
            ?: return null
        channelsByNameAndCategory[channelNameCategoryKey(hintName, hint.sourceCategoryId)]
            ?.let { return it }

        // Last resort: the hint's stream id, accepted only when that channel passes the category
        // check against the hint.
        return hint.streamId
            ?.let(channelsByStreamId::get)
            ?.takeIf { matchesHintStreamInsideCategory(it, hint) }
    }

    // Each index drops keys shared by more than one channel, since they are ambiguous.
    private companion object {
        fun List<Channel>.indexByStreamId(): Map<Int?, Channel> {
            val result = LinkedHashMap<Int?, Channel>()
            val duplicates = LinkedHashSet<Int?>()
            for (channel in this) {
                val streamId = channel.streamId
                if (streamId in duplicates) continue
                // A key seen a second time is removed and recorded in duplicates, so a third
                // occurrence cannot add it back. A null stream id is indexed like any other key.
                if (result.putIfAbsent(streamId, channel) != null) {
                    result.remove(streamId)
                    duplicates += streamId
                }
            }
            return result
        }

        fun List<Channel>.indexByEpgId(): Map<String, Channel> {
            val result = LinkedHashMap<String, Channel>()
            val duplicates = LinkedHashSet<String>()
            for (channel in this) {
                val epgId = channel.epgChannelId.normalizedIdentity() ?: continue
                if (epgId in duplicates) continue
                if (result.putIfAbsent(epgId, channel) != null) {
                    result.remove(epgId)
                    duplicates += epgId
                }
            }
            return result
        }

        fun List<Channel>.indexByNameAndCategory(): Map<String?, Channel> {
            val result = LinkedHashMap<String?, Channel>()
            val duplicates = LinkedHashSet<String?>()
            for (channel in this) {
                val key = channelNameCategoryKey(channel.name, channel.categoryId) ?: continue
                if (key in duplicates) continue
                if (result.putIfAbsent(key, channel) != null) {
                    result.remove(key)
                    duplicates += key
                }
            }
            return result
        }
    }
}
