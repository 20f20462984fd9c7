/*
 * Builds and parses string keys for the movies, series and episodes of a source. encode writes the
 * source as a length-prefixed field, then a one-letter kind token ended by a colon, then the item
 * id as another length-prefixed field. decodeOrNull reads these three parts in the same order and
 * maps the letter back to a kind. qualifiedVodStableKey uses this key for positive indexes and a
 * "qvks1:" key otherwise, which decodeOrNull does not accept.
 */
package com.nordavex.nerdypopcorn.multiplaylist.domain

data class QualifiedVodItemKey(
    val sourceId: String,
    val kind: QualifiedVodItemKind,
    val itemId: Int
) {
    /**
     * Only positive item ids can be stored, and decodeOrNull enforces the same range.
     */
    init {
        require(sourceId.isNotEmpty()) { "sourceId must not be empty." }
        require(itemId > 0) { "itemId must be positive." }
    }

    // Prefix, source as "<length>:<value>", kind token with ':', then item id as "<length>:<value>".
    fun encode(): String {
        val kindToken = when (kind) {
            QualifiedVodItemKind.Movie -> MOVIE_TOKEN
            QualifiedVodItemKind.Series -> SERIES_TOKEN
            QualifiedVodItemKind.Episode -> EPISODE_TOKEN
        }
        val itemIdText = itemId.toString()
        // The capacity leaves out the one-letter kind token; the 24 extra characters cover it
        // along with the numbers and colons.
        return buildString(PREFIX.length + sourceId.length + itemIdText.length + 24) {
            append(PREFIX)
            append(sourceId.length)
            append(':')
            append(sourceId)
            append(kindToken)
            append(':')
            append(itemIdText.length)
            append(':')
            append(itemIdText)
        }
    }

    companion object {
        private const val PREFIX = "qvk1:"
        private const val MOVIE_TOKEN = "m"
        private const val SERIES_TOKEN = "s"
        private const val EPISODE_TOKEN = "e"

        fun decodeOrNull(encoded: String): QualifiedVodItemKey? {
            if (!encoded.startsWith(PREFIX)) return null

            val sourceToken = readLengthAt(encoded, PREFIX.length) ?: return null
            if (sourceToken.length > encoded.length - sourceToken.nextIndex) return null
            val sourceEnd = sourceToken.nextIndex + sourceToken.length

            // The kind token runs from the end of the source id to the next colon. If there is no
            // colon, or the colon sits right at sourceEnd, the result is null.
            val kindColon = encoded.indexOf(':', startIndex = sourceEnd)
            if (kindColon <= sourceEnd) return null
            val kindToken = encoded.substring(sourceEnd, kindColon)
            // Any token other than the three letters, such as "x" or "mm", rejects the key.
            val kind = when (kindToken) {
                MOVIE_TOKEN -> QualifiedVodItemKind.Movie
                SERIES_TOKEN -> QualifiedVodItemKind.Series
                EPISODE_TOKEN -> QualifiedVodItemKind.Episode
                else -> return null
            }

            val itemToken = readLengthAt(encoded, kindColon + 1) ?: return null
            if (itemToken.length > encoded.length - itemToken.nextIndex) return null
            val itemEnd = itemToken.nextIndex + itemToken.length
            // Tracing "qvk1:2:abm:2:42": the source ends at 9, the kind colon is at 10, the item
            // length 2 starts at 13, and itemEnd 15 equals the string length.
            if (itemEnd != encoded.length) return null

            val sourceId = encoded.substring(sourceToken.nextIndex, sourceEnd)
            // The item text is parsed as an Int; the length prefix only marks where it ends.
            val itemId = encoded.substring(itemToken.nextIndex, itemEnd).toIntOrNull() ?: return null
            // Zero or negative ids would fail the init check, so they become null here.
            if (sourceId.isEmpty() || itemId <= 0) return null

            return QualifiedVodItemKey(sourceId = sourceId, kind = kind, itemId = itemId)
        }

        private fun readLengthAt(encoded: String, start: Int): VodLengthToken? {
            if (start !in 0 until encoded.length) return null

            val colon = encoded.indexOf(':', startIndex = start)
            if (colon <= start) return null

            val length = encoded.substring(start, colon).toIntOrNull() ?: return null
            if (length < 0) return null

            return VodLengthToken(length = length, nextIndex = colon + 1)
        }
    }
}

/**
 * Differs from "qvk1:" at the fourth character, so synthetic keys fail the startsWith check in
 * QualifiedVodItemKey.decodeOrNull.
 */
private const val SYNTHETIC_PREFIX = "qvks1:"

/**
 * Builds a stable key for a VOD item of a source. A positive [index] is encoded as a [QualifiedVodItemKey];
 * otherwise a length-prefixed synthetic key is built from the source id, kind and index.
 */
fun qualifiedVodStableKey(
    sourceId: String,
    kind: QualifiedVodItemKind,
    index: Int,
): String = if (index > 0) {
    // Index 7 for source "ab" as a Movie gives "qvk1:2:abm:1:7"; an empty sourceId throws here
    // through the constructor's require.
    QualifiedVodItemKey(sourceId, kind, index).encode()
} else {
    // These are the same letters as the key's kind tokens, whose constants are private to the
    // companion object.
    val kindToken =
        when (kind) {
            QualifiedVodItemKind.Movie -> "m"
            QualifiedVodItemKind.Series -> "s"
            QualifiedVodItemKind.Episode -> "e"
        }
    val indexToken = index.toString()
    // Index -3 gives "qvks1:2:abm:2:-3", because the minus sign counts toward the length; index 0
    // gives "qvks1:2:abm:1:0".
    buildString(SYNTHETIC_PREFIX.length + sourceId.length + indexToken.length + 24) {
        append(SYNTHETIC_PREFIX)
        append(sourceId.length)
        append(':')
        append(sourceId)
        append(kindToken)
        append(':')
        append(indexToken.length)
        append(':')
        append(indexToken)
    }
}
