/*
 * Turns a source id and a category id into one string and parses that string back. encode writes a
 * fixed prefix and then each id as its length, a colon and its text, so ids that contain colons or
 * digits stay unambiguous. decodeOrNull reads the same layout from left to right with readLengthAt
 * and checks every length against the remaining text. It returns null instead of throwing on
 * malformed input.
 */
package com.nordavex.nerdypopcorn.multiplaylist.domain

data class QualifiedCategoryKey(
    val sourceId: String,
    val categoryId: String
) {
    init {
        require(sourceId.isNotEmpty()) { "sourceId must not be empty." }
        require(categoryId.isNotEmpty()) { "categoryId must not be empty." }
    }

    // Prefix followed by each part written as "<length>:<value>".
    fun encode(): String = buildString(PREFIX.length + sourceId.length + categoryId.length + 24) {
        append(PREFIX)
        append(sourceId.length)
        append(':')
        append(sourceId)
        append(categoryId.length)
        append(':')
        append(categoryId)
    }

    companion object {
        private const val PREFIX = "qcg1:"

        fun decodeOrNull(encoded: String): QualifiedCategoryKey? {
            if (!encoded.startsWith(PREFIX)) return null

            val sourceToken = readLengthAt(encoded, PREFIX.length) ?: return null
            // The check uses subtraction so that a huge length cannot overflow when it is added to
            // nextIndex.
            if (sourceToken.length > encoded.length - sourceToken.nextIndex) return null
            val sourceEnd = sourceToken.nextIndex + sourceToken.length

            val categoryToken = readLengthAt(encoded, sourceEnd) ?: return null
            if (categoryToken.length > encoded.length - categoryToken.nextIndex) return null
            val categoryEnd = categoryToken.nextIndex + categoryToken.length
            // Any text left after the category id makes the whole string invalid.
            if (categoryEnd != encoded.length) return null

            val sourceId = encoded.substring(sourceToken.nextIndex, sourceEnd)
            val categoryId = encoded.substring(categoryToken.nextIndex, categoryEnd)
            // A zero length gives an empty id, which the constructor would reject with an
            // exception.
            if (sourceId.isEmpty() || categoryId.isEmpty()) return null

            return QualifiedCategoryKey(sourceId = sourceId, categoryId = categoryId)
        }

        private fun readLengthAt(encoded: String, start: Int): CategoryLengthToken? {
            if (start !in 0 until encoded.length) return null

            val colon = encoded.indexOf(':', startIndex = start)
            // Rejects a missing colon (-1) and an empty length field.
            if (colon <= start) return null

            val length = encoded.substring(start, colon).toIntOrNull() ?: return null
            if (length < 0) return null

            return CategoryLengthToken(length = length, nextIndex = colon + 1)
        }
    }
}
