/*
 * Caches timestamp parse results, least recently used first out, bounded by `capacity`.
 */
package com.nordavex.nerdypopcorn.epg

class XmlTvTimestampCache(private val capacity: Int = 4096) {
    private val values = object : LinkedHashMap<String, Long?>(capacity, 0.75f, true) {
        override fun removeEldestEntry(eldest: MutableMap.MutableEntry<String, Long?>?): Boolean {
            return size > capacity
        }
    }

    fun parse(value: String): Long? {
        // `containsKey` lets cached null results be returned without parsing again.
        return if (values.containsKey(value)) {
            values[value]
        } else {
            XmlTvTimestampParser.parse(value).also { values[value] = it }
        }
    }

    internal val size: Int
        get() = values.size
}
