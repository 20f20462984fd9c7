/*
 * Pairs a playlist source id with a live channel id and turns the pair into one string and back.
 * encode writes the prefix, then each id as its decimal length, a colon and the text. decodeOrNull
 * reverses this and returns null for any malformed input instead of throwing, so ids may safely
 * contain colons or digits.
 */
package com.nordavex.nerdypopcorn.multiepg

data class SharedEpgLiveChannelKey(
    val playlistSourceId: String,
    val liveChannelId: String
) {
    init {
        require(playlistSourceId.isNotEmpty()) { "playlistSourceId must not be empty." }
        require(liveChannelId.isNotEmpty()) { "liveChannelId must not be empty." }
    }

    fun encode(): String =
        buildString(PREFIX.length + playlistSourceId.length + liveChannelId.length + 24) {
            append(PREFIX)
            append(playlistSourceId.length)
            append(':')
            append(playlistSourceId)
            append(liveChannelId.length)
            append(':')
            append(liveChannelId)
        }

    companion object {
        private const val PREFIX = "epglive1:"

        // Format: prefix, then two length-prefixed segments ("<length>:<value>"), nothing after.
        fun decodeOrNull(encoded: String): SharedEpgLiveChannelKey? {
            if (!encoded.startsWith(PREFIX)) return null

            val playlistSourceToken = readLengthAt(encoded, PREFIX.length) ?: return null
            val playlistSourceStart = playlistSourceToken.nextIndex
            // Comparing against the remaining length, rather than adding the length to the start
            // index, means a huge parsed length cannot overflow Int.
            if (playlistSourceToken.length > encoded.length - playlistSourceStart) return null
            val playlistSourceEnd = playlistSourceStart + playlistSourceToken.length

            val liveChannelToken = readLengthAt(encoded, playlistSourceEnd) ?: return null
            val liveChannelStart = liveChannelToken.nextIndex
            if (liveChannelToken.length > encoded.length - liveChannelStart) return null
            val liveChannelEnd = liveChannelStart + liveChannelToken.length
            // Any text after the second segment makes the whole string invalid.
            if (liveChannelEnd != encoded.length) return null

            val playlistSourceId = encoded.substring(playlistSourceStart, playlistSourceEnd)
            val liveChannelId = encoded.substring(liveChannelStart, liveChannelEnd)
            // Zero-length segments, such as "epglive1:0:", are rejected here, so the init checks
            // never throw during decoding.
            if (playlistSourceId.isEmpty() || liveChannelId.isEmpty()) return null

            return SharedEpgLiveChannelKey(
                playlistSourceId = playlistSourceId,
                liveChannelId = liveChannelId
            )
        }
    }
}
