/*
 * Gives an EPG lookup id a source-qualified string form under the "qep1:" prefix and parses that
 * form back. It uses the same two length-prefixed fields and the same checks as the other
 * qualified keys. Because each decodeOrNull first checks its own prefix, a key of one of these
 * types never decodes as another.
 */
package com.nordavex.nerdypopcorn.multiplaylist.domain

data class QualifiedEpgLookupKey(
    val sourceId: String,
    val lookupId: String
) {
    init {
        require(sourceId.isNotEmpty()) { "sourceId must not be empty." }
        require(lookupId.isNotEmpty()) { "lookupId must not be empty." }
    }

    // Prefix followed by each part written as "<length>:<value>".
    fun encode(): String = buildString(PREFIX.length + sourceId.length + lookupId.length + 24) {
        append(PREFIX)
        append(sourceId.length)
        append(':')
        append(sourceId)
        append(lookupId.length)
        append(':')
        append(lookupId)
    }

    companion object {
        private const val PREFIX = "qep1:"

        fun decodeOrNull(encoded: String): QualifiedEpgLookupKey? {
            if (!encoded.startsWith(PREFIX)) return null

            val sourceToken = readLengthAt(encoded, PREFIX.length) ?: return null
            // nextIndex is at most the string length, so the right side never goes negative.
            if (sourceToken.length > encoded.length - sourceToken.nextIndex) return null
            val sourceEnd = sourceToken.nextIndex + sourceToken.length

            val lookupToken = readLengthAt(encoded, sourceEnd) ?: return null
            if (lookupToken.length > encoded.length - lookupToken.nextIndex) return null
            val lookupEnd = lookupToken.nextIndex + lookupToken.length
            // Example: in "qep1:1:a1:bX" the lookup id ends at 11 but the string has 12
            // characters, so the string is rejected.
            if (lookupEnd != encoded.length) return null

            val sourceId = encoded.substring(sourceToken.nextIndex, sourceEnd)
            val lookupId = encoded.substring(lookupToken.nextIndex, lookupEnd)
            // Returning null here stops decoding from reaching the constructor's
            // IllegalArgumentException.
            if (sourceId.isEmpty() || lookupId.isEmpty()) return null

            return QualifiedEpgLookupKey(sourceId = sourceId, lookupId = lookupId)
        }

        private fun readLengthAt(encoded: String, start: Int): EpgLengthToken? {
            if (start !in 0 until encoded.length) return null

            val colon = encoded.indexOf(':', startIndex = start)
            if (colon <= start) return null

            val length = encoded.substring(start, colon).toIntOrNull() ?: return null
            if (length < 0) return null

            return EpgLengthToken(length = length, nextIndex = colon + 1)
        }
    }
}
