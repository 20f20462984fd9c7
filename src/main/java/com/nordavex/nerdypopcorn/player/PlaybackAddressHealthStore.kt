/*
 * Records, per lowercased host and port, the addresses whose connections failed. markFailed adds
 * an address, markConnected clears it again, and ordered moves recorded failures to the back
 * without dropping any. The map and the per-key sets are concurrent, so marks and orderings may
 * come from different threads.
 */
package com.nordavex.nerdypopcorn.player

import java.net.InetAddress
import java.util.concurrent.ConcurrentHashMap

/**
 * Remembers, per host and port, which resolved addresses last failed to connect, so the playback
 * resolver can try healthy addresses first.
 */
internal class PlaybackAddressHealthStore {
    private val failedAddresses = ConcurrentHashMap<String, MutableSet<InetAddress>>()

    fun markConnected(hostname: String, port: Int, address: InetAddress) {
        // Does nothing when the host and port have no recorded failures.
        failedAddresses[key(hostname, port)]?.remove(address)
    }

    fun markFailed(hostname: String, port: Int, address: InetAddress) {
        failedAddresses.getOrPut(key(hostname, port)) { ConcurrentHashMap.newKeySet() }.add(address)
    }

    /**
     * Keeps the resolver's order within each group: addresses without a recorded failure first.
     */
    fun ordered(hostname: String, port: Int, addresses: List<InetAddress>): List<InetAddress> {
        val failed = failedAddresses[key(hostname, port)].orEmpty()
        val entries = addresses.map { address -> address to (address in failed) }
        // This is a stable partition: for [A, B, C] with B failed, the result is [A, C, B]. Failed
        // addresses missing from the input are ignored.
        return entries.filter { matchesHealthEntry(false, it) }.map { it.first } +
            entries.filter { matchesHealthEntry(true, it) }.map { it.first }
    }

    private fun key(hostname: String, port: Int): String = "${hostname.lowercase()}:$port"

    companion object {
        @JvmStatic
        fun matchesHealthEntry(failed: Boolean, entry: Pair<InetAddress, Boolean>): Boolean = entry.second == failed
    }
}
