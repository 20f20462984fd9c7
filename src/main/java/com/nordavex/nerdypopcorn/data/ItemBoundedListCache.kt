/*
 * Caches lists under keys while bounding the total number of list items rather than the number of
 * entries, and evicts least-recently-accessed entries first. Every public method is synchronized,
 * and put and trimToSize share one trimming routine.
 */
package com.nordavex.nerdypopcorn.data

internal class ItemBoundedListCache<K : Any, T>(
    val maxSize: Int,
) {
    /**
     * Access-order mode makes get move an entry to the end, so iteration starts at the least
     * recently used entry.
     */
    private val values = LinkedHashMap<K, List<T>>(0, 0.75f, true)
    private var currentItems = 0

    @Synchronized
    fun get(key: K): List<T>? = values[key]

    @Synchronized
    fun put(key: K, value: List<T>) {
        val weight = value.cacheWeight()
        // A list heavier than the whole budget is not stored, and any entry already under that key
        // stays.
        if (weight > maxSize) return

        values.remove(key)?.let { previous ->
            currentItems -= previous.cacheWeight()
        }
        values[key] = value
        currentItems += weight
        trimToSizeLocked(maxSize)
    }

    @Synchronized
    fun evictAll() {
        values.clear()
        currentItems = 0
    }

    @Synchronized
    fun size(): Int = currentItems

    @Synchronized
    fun trimToSize(targetItems: Int) {
        trimToSizeLocked(targetItems.coerceAtLeast(0))
    }

    private fun trimToSizeLocked(targetItems: Int) {
        // With maxSize 10 and entries of 4, 5 and 3 items, inserting the third brings the total to
        // 12, and the oldest entry is evicted, leaving 8.
        while (currentItems > targetItems && values.isNotEmpty()) {
            val oldest = values.entries.iterator()
            val first = oldest.next()
            currentItems -= first.value.cacheWeight()
            oldest.remove()
        }
    }

    /**
     * An empty list still weighs 1, so a cache of empty lists cannot grow without bound.
     */
    private fun List<T>.cacheWeight(): Int = size.coerceAtLeast(1)
}
