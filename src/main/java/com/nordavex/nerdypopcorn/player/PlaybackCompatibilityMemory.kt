/*
 * Keeps a size-capped, in-memory map of learned playback failures per compatibility key. The map's
 * insertion order tracks recency: recordFailure removes a key and puts it back at the end, then
 * evicts from the front while the map is over maxEntries. replaceAll reloads entries from a map,
 * and snapshot returns a copy that callers can persist.
 */
package com.nordavex.nerdypopcorn.player

internal class PlaybackCompatibilityMemory(
    private val maxEntries: Int = MAX_COMPATIBILITY_ENTRIES,
) {
    private val entries = linkedMapOf<PlaybackCompatibilityKey, LearnedPlaybackCompatibility>()

    fun compatibilityFor(key: PlaybackCompatibilityKey): LearnedPlaybackCompatibility? {
        return entries[key]
    }

    fun recordFailure(
        key: PlaybackCompatibilityKey,
        decoderSignature: String,
        surfaceType: PlaybackSurfaceType,
        lastFailureEpochMillis: Long,
    ) {
        // Removing before reinserting moves the key to the end of the insertion order, so a
        // repeated failure marks the key as most recently recorded.
        val previous = entries.remove(key) ?: LearnedPlaybackCompatibility()
        // Blank signatures are dropped and only the last three are kept, e.g. {a,b,c} plus d gives
        // {b,c,d}; a signature already present stays where it is.
        entries[key] = previous.copy(
            failedDecoderSignatures = (previous.failedDecoderSignatures + decoderSignature)
                .filter { signature -> signature.isNotBlank() }
                .takeLast(MAX_DECODER_SIGNATURES_PER_ENTRY)
                .toSet(),
            failedSurfaceTypes = previous.failedSurfaceTypes + surfaceType,
            lastFailureEpochMillis = lastFailureEpochMillis,
        )
        // Insertion order is kept, so the first key is the least recently recorded one.
        while (entries.size > maxEntries) {
            val oldestKey = entries.keys.first()
            entries.remove(oldestKey)
        }
    }

    fun snapshot(): Map<PlaybackCompatibilityKey, LearnedPlaybackCompatibility> {
        // toMap builds a new map, so later changes to the memory do not show through the returned
        // snapshot.
        return entries.toMap()
    }

    fun replaceAll(values: Map<PlaybackCompatibilityKey, LearnedPlaybackCompatibility>) {
        clear()
        // Entries are sorted by oldest failure first, so takeLast keeps the newest maxEntries and
        // inserts the oldest first, which makes them the first evicted.
        values.entries
            .sortedBy { entry -> entry.value.lastFailureEpochMillis }
            .takeLast(maxEntries)
            .forEach { entry ->
                entries[entry.key] = entry.value
            }
    }

    fun clear() {
        entries.clear()
    }
}
