/*
 * Maps string keys to channels by storing each key with an index into the given list. The keys sit
 * in a linear-probing table whose size is a power of two, and the table doubles when an insert
 * would pass two thirds full.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.domain.Channel

// Open-addressing map from a key to a position in [channels].
class CompactSportsChannelLookup(private val channels: List<Channel>) {
    private var keys = arrayOfNulls<String>(16)
    private var positions = IntArray(16)
    var size = 0
        private set

    fun get(key: String): Channel? {
        val index = slotFor(key)
        return if (keys[index] == null) null else channels[positions[index]]
    }

    fun putIfAbsent(key: String, position: Int) {
        require(position in channels.indices)
        var index = slotFor(key)
        if (keys[index] != null) return

        // At 16 slots the limit is 10 keys, so the 11th insert grows the table to 32; the spare
        // empty slots let the loop in slotFor stop.
        if (size + 1 > keys.size * 2 / 3) {
            grow()
            // The earlier index was for the smaller array.
            index = slotFor(key)
        }
        keys[index] = key
        positions[index] = position
        size++
    }

    private fun grow() {
        val previousKeys = keys
        val previousPositions = positions
        keys = arrayOfNulls(previousKeys.size * 2)
        positions = IntArray(keys.size)

        previousKeys.forEachIndexed { oldIndex, key ->
            if (key != null) {
                val newIndex = slotFor(key)
                keys[newIndex] = key
                positions[newIndex] = previousPositions[oldIndex]
            }
        }
    }

    private fun slotFor(key: String): Int {
        // The mask only works because the capacity is always a power of two.
        var index = key.hashCode().let { it xor it.ushr(16) } and (keys.size - 1)
        while (true) {
            val current = keys[index]
            if (current == null || current == key) return index
            index = (index + 1) and (keys.size - 1)
        }
    }
}
