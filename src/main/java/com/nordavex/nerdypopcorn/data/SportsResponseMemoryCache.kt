/*
 * Keeps recent event responses in memory, keyed by identity and validated by source key on read.
 * An access-ordered map makes reads refresh recency, so writes and trimming evict least recently
 * used entries first, bounded by entry count and an estimated size total.
 */
package com.nordavex.nerdypopcorn.data

internal class SportsResponseMemoryCache(
    private val maxEntries: Int = 24,
    private val maxRetainedUnits: Int = 4_000,
) {
    private val entries = LinkedHashMap<String, Entry>(maxEntries, 0.75f, true)
    private var retainedUnits = 0L

    data class Entry(
        val sourceKey: String,
        val response: SportsEventsResponse,
        val units: Long,
    )

    @Synchronized fun clear() { entries.clear(); retainedUnits = 0L }

    /**
     * A mismatched source key returns null, but the lookup still marks the entry most recent.
     */
    @Synchronized fun read(identity: String, sourceKey: String): SportsEventsResponse? =
        entries[identity]?.takeIf { it.sourceKey == sourceKey }?.response

    @Synchronized fun trimToLatest() {
        val iterator = entries.entries.iterator()
        // Removes least recent entries until only the most recently used remains.
        while (entries.size > 1 && iterator.hasNext()) {
            retainedUnits -= iterator.next().value.units
            iterator.remove()
        }
    }

    @Synchronized fun write(identity: String, sourceKey: String, response: SportsEventsResponse) {
        if (response.events.isEmpty()) return
        // Rough size estimate: one unit per event and channel option, plus one per 256 characters of text.
        val units = response.events.sumOf { event ->
            val stringLength = event.title.length.toLong() + event.channelName.length +
                event.channelOptions.sumOf { it.channelName.length.toLong() }
            // Example: a 300-character title and 10-character channel with no options give 1 + 0 +
            // 310/256 = 2 units.
            1L + event.channelOptions.size + stringLength / 256L
        }
        // The old entry is removed first, so an oversized response leaves nothing stored for this
        // identity.
        entries.remove(identity)?.let { retainedUnits -= it.units }
        if (units > maxRetainedUnits) return
        entries[identity] = Entry(sourceKey, response, units)
        retainedUnits += units
        while (entries.size > maxEntries || retainedUnits > maxRetainedUnits) {
            val iterator = entries.entries.iterator()
            if (!iterator.hasNext()) break
            retainedUnits -= iterator.next().value.units
            iterator.remove()
        }
    }
}
