/*
 * Process-wide shared state behind the manifest call listener. It holds a per-host count of active
 * calls, an increasing call id, and a bounded per-host set of connection identity hashes used to
 * tell reused connections from new ones. All maps are concurrent, so listeners on different
 * threads can update them.
 */
package com.nordavex.nerdypopcorn.player

import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong
import okhttp3.Connection

internal object NppManifestCallObservationStore {
    private const val MAX_CONNECTION_IDS_PER_HOST = 16
    private val nextCallId = AtomicLong(0)
    private val activeByHost = ConcurrentHashMap<String, AtomicInteger>()
    private val connectionIdsByHost = ConcurrentHashMap<String, MutableSet<Int>>()

    fun begin(host: String): Long {
        // getOrPut creates the counter on a host's first call. Call ids start at 1 because
        // incrementAndGet runs before the first return.
        activeByHost.getOrPut(host) { AtomicInteger(0) }.incrementAndGet()
        return nextCallId.incrementAndGet()
    }

    fun end(host: String) {
        activeByHost[host]?.decrementToZero()
    }

    /**
     * A host with no recorded calls reports 0.
     */
    fun activeCount(host: String): Int = activeByHost[host]?.get() ?: 0

    fun markConnection(host: String, connection: Connection): Boolean {
        val ids = connectionIdsByHost.getOrPut(host) { Collections.newSetFromMap(ConcurrentHashMap<Int, Boolean>()) }
        val id = System.identityHashCode(connection)
        // Set.add returns false when the id is already present, and that is what marks the
        // connection as reused.
        val reused = !ids.add(id)
        // Once a host passes 16 ids, the set is wiped down to the current id. This bounds memory,
        // but connections seen before the wipe will then report as new.
        if (ids.size > MAX_CONNECTION_IDS_PER_HOST) {
            ids.clear()
            ids.add(id)
        }
        return reused
    }
}
