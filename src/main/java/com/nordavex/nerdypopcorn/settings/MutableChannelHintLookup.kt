/*
 * Maps channel ids and stream ids to hint indexes and resolves a Channel by id before stream id.
 */
package com.nordavex.nerdypopcorn.settings

import com.nordavex.nerdypopcorn.domain.Channel

internal class MutableChannelHintLookup(hints: List<LiveTvChannelHint>) {
    private val byId = LinkedHashMap<String, Int>()
    private val byStreamId = LinkedHashMap<Int, Int>()

    init {
        hints.forEachIndexed(::add)
    }

    fun add(index: Int, hint: LiveTvChannelHint) {
        // putIfAbsent keeps the earliest index for a shared id, and a hint without a stream id is
        // indexed by id only.
        byId.putIfAbsent(hint.id, index)
        hint.streamId?.let { byStreamId.putIfAbsent(it, index) }
    }

    /**
     * Returns -1 when neither key matches.
     */
    fun indexOf(channel: Channel): Int = byId[channel.id] ?: byStreamId[channel.streamId] ?: -1
}
