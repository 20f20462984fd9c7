/*
 * Packs a source id and a channel id into one string behind the "qck1:" prefix and recovers them.
 * init requires both ids to be non-empty. decodeOrNull reads two length-prefixed fields in order.
 * It returns null, not an exception, for a wrong prefix, a bad length, text that is too short or
 * extra characters.
 */
package com.nordavex.nerdypopcorn.multiplaylist.domain

data class QualifiedChannelKey(
    val sourceId: String,
    val channelId: String
) {
    init {
        require(sourceId.isNotEmpty()) { "sourceId must not be empty." }
        require(channelId.isNotEmpty()) { "channelId must not be empty." }
    }

    // Prefix followed by each part written as "<length>:<value>".
    fun encode(): String = buildString(PREFIX.length + sourceId.length + channelId.length + 24) {
        append(PREFIX)
        append(sourceId.length)
        append(':')
        append(sourceId)
        append(channelId.length)
        append(':')
        append(channelId)
    }

    companion object {
        private const val PREFIX = "qck1:"

        fun decodeOrNull(encoded: String): QualifiedChannelKey? {
            if (!encoded.startsWith(PREFIX)) return null

            val sourceToken = readLengthAt(encoded, PREFIX.length) ?: return null
            // Example: "qck1:9:ab" has only 2 characters after the colon, so a length of 9 is
            // rejected here.
            if (sourceToken.length > encoded.length - sourceToken.nextIndex) return null
            val sourceEnd = sourceToken.nextIndex + sourceToken.length

            val channelToken = readLengthAt(encoded, sourceEnd) ?: return null
            if (channelToken.length > encoded.length - channelToken.nextIndex) return null
            val channelEnd = channelToken.nextIndex + channelToken.length
            if (channelEnd != encoded.length) return null

            val sourceId = encoded.substring(sourceToken.nextIndex, sourceEnd)
            val channelId = encoded.substring(channelToken.nextIndex, channelEnd)
            if (sourceId.isEmpty() || channelId.isEmpty()) return null

            return QualifiedChannelKey(sourceId = sourceId, channelId = channelId)
        }

        private fun readLengthAt(encoded: String, start: Int): LengthToken? {
            // A start at the end of the string means the length field is missing.
            if (start !in 0 until encoded.length) return null

            val colon = encoded.indexOf(':', startIndex = start)
            if (colon <= start) return null

            // Non-numeric digits, or digits out of Int range, make toIntOrNull return null.
            val length = encoded.substring(start, colon).toIntOrNull() ?: return null
            if (length < 0) return null

            return LengthToken(length = length, nextIndex = colon + 1)
        }
    }
}
