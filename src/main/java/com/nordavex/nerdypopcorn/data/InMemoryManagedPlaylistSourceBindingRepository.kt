/*
 * Keeps a one-to-one, insertion-ordered map from managed source IDs to local source IDs, trimming
 * IDs before every lookup, write and removal.
 */
package com.nordavex.nerdypopcorn.data

internal class InMemoryManagedPlaylistSourceBindingRepository : ManagedPlaylistSourceBindingRepository {
    private val bindings = linkedMapOf<String, String>()

    override suspend fun bind(
        managedSourceId: String,
        localSourceId: String,
    ) {
        val managedId = managedSourceId.trim()
        val localId = localSourceId.trim()
        // IDs that are blank after trimming are ignored, and existing bindings stay untouched.
        if (managedId.isBlank() || localId.isBlank()) return
        // Removing before re-inserting moves a rebound managed ID to the end of the insertion
        // order.
        bindings.remove(managedId)
        // Dropping any other managed ID already bound to this local ID keeps the map one-to-one;
        // binding m2 to L after m1 to L leaves only m2 to L.
        bindings.entries.removeAll { (_, boundLocalId) -> boundLocalId == localId }
        bindings[managedId] = localId
    }

    override suspend fun localSourceIdFor(managedSourceId: String): String? {
        return bindings[managedSourceId.trim()]
    }

    override suspend fun managedSourceIdFor(localSourceId: String): String? {
        val localId = localSourceId.trim()
        // Scans the entries in insertion order, since the map is keyed by managed ID only.
        return bindings.entries.firstOrNull { (_, boundLocalId) -> boundLocalId == localId }?.key
    }

    override suspend fun removeLocalSourceIds(localSourceIds: Collection<String>) {
        val localIds = localSourceIds
            .map { it.trim() }
            .filter { it.isNotBlank() }
            .toSet()
        bindings.entries.removeAll { (_, boundLocalId) -> boundLocalId in localIds }
    }
}
