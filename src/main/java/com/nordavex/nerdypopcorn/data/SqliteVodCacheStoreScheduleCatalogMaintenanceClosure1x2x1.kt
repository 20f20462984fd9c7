/*
 * Exposes the store's pending catalog maintenance check as a suspendable Boolean function.
 */
package com.nordavex.nerdypopcorn.data

internal class SqliteVodCacheStoreScheduleCatalogMaintenanceClosure1x2x1(
  private val store: SqliteVodCacheStore,
) : suspend () -> Boolean {
  override suspend fun invoke(): Boolean =
    store.hasPendingCatalogMaintenance()
}
