/*
 * Builds and parses cache partition ids made from playlist and EPG source ids. Each id is written
 * after its decimal length and a colon, so ids that contain colons or digits still split back
 * without ambiguity. epg1: keys hold a playlist and EPG id pair, while epg2: keys hold only an EPG
 * id that does not depend on the playlist.
 */
package com.nordavex.nerdypopcorn.multiepg

data class EpgCachePartitionKey(
    val playlistSourceId: String,
    val epgSourceId: String
) {
    init {
        require(playlistSourceId.isNotEmpty()) { "playlistSourceId must not be empty." }
        require(epgSourceId.isNotEmpty()) { "epgSourceId must not be empty." }
    }

    /**
     * Example: playlist "ab" and EPG "xyz" encode to "epg1:2:ab3:xyz"; the extra 24 characters of
     * capacity cover both length numbers and their colons.
     */
    fun encode(): String =
        buildString(
            PREFIX.length + playlistSourceId.length + epgSourceId.length + 24
        ) {
            append(PREFIX)
            append(playlistSourceId.length)
            append(':')
            append(playlistSourceId)
            append(epgSourceId.length)
            append(':')
            append(epgSourceId)
        }

    companion object {
        private const val PREFIX = "epg1:"
        private const val SHARED_PREFIX = "epg2:"

        /**
         * The two legacy EPG ids keep the playlist id as the cache id. Any other EPG id maps to
         * one shared id, for example "abc" to "epg2:3:abc", and an empty one throws.
         */
        fun cacheSourceId(
            playlistSourceId: String,
            epgSourceId: String
        ): String = if (epgSourceId == "legacy-provider" || epgSourceId == "legacy-m3u") {
            playlistSourceId
        } else {
            sharedCacheSourceId(epgSourceId)
        }

        fun sharedCacheSourceId(epgSourceId: String): String {
            require(epgSourceId.isNotEmpty()) { "epgSourceId must not be empty." }
            return "$SHARED_PREFIX${epgSourceId.length}:$epgSourceId"
        }

        fun sharedEpgSourceIdOrNull(encoded: String): String? {
            if (!encoded.startsWith(SHARED_PREFIX)) return null
            val firstLength = readLengthAt(encoded, SHARED_PREFIX.length) ?: return null
            val epgStart = firstLength.nextIndex
            // Compared by subtraction so that a huge declared length cannot overflow the index
            // sum; text left after the id is rejected below.
            if (firstLength.length > encoded.length - epgStart) return null
            val epgEnd = epgStart + firstLength.length
            if (epgEnd != encoded.length) return null
            val epgSourceId = encoded.substring(epgStart, epgEnd)
            return epgSourceId.takeIf(String::isNotEmpty)
        }

        fun legacyPlaylistCacheSourceId(
            playlistSourceId: String,
            epgSourceId: String
        ): String = EpgCachePartitionKey(playlistSourceId, epgSourceId).encode()

        fun decodeOrNull(encoded: String): EpgCachePartitionKey? {
            if (!encoded.startsWith(PREFIX)) return null
            val firstLength = readLengthAt(encoded, PREFIX.length) ?: return null
            val firstStart = firstLength.nextIndex
            if (firstLength.length > encoded.length - firstStart) return null
            val firstEnd = firstStart + firstLength.length
            val secondLength = readLengthAt(encoded, firstEnd) ?: return null
            val secondStart = secondLength.nextIndex
            if (secondLength.length > encoded.length - secondStart) return null
            val secondEnd = secondStart + secondLength.length
            if (secondEnd != encoded.length) return null
            val playlistSourceId = encoded.substring(firstStart, firstEnd)
            val epgSourceId = encoded.substring(secondStart, secondEnd)
            // Empty ids are refused here so that the constructor's require checks never throw
            // during decoding.
            if (playlistSourceId.isEmpty() || epgSourceId.isEmpty()) return null
            return EpgCachePartitionKey(playlistSourceId, epgSourceId)
        }
    }
}
