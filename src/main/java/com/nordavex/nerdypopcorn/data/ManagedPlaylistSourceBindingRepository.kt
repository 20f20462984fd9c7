/*
 * Defines a two-way binding store between managed and local source ids. bind records a pair, both
 * lookups return null when nothing is bound, and removal works by local id.
 */
package com.nordavex.nerdypopcorn.data

/**
 * Two-way mapping between a managed source id and a local source id, with lookups in either
 * direction.
 */
interface ManagedPlaylistSourceBindingRepository {
    suspend fun bind(managedSourceId: String, localSourceId: String)

    /**
     * Returns null when no binding exists for the managed id.
     */
    suspend fun localSourceIdFor(managedSourceId: String): String?

    suspend fun managedSourceIdFor(localSourceId: String): String?

    /**
     * Removes bindings by local id, so a deleted local source no longer resolves from its managed
     * id.
     */
    suspend fun removeLocalSourceIds(localSourceIds: Collection<String>)

    /**
     * Supplies the in-memory implementation as the factory; its bindings live only as long as the
     * returned object.
     */
    companion object {
        /**
         * Returns a fresh repository each call, so bindings are never shared between instances.
         */
        fun inMemory(): ManagedPlaylistSourceBindingRepository = InMemoryManagedPlaylistSourceBindingRepository()
    }
}
