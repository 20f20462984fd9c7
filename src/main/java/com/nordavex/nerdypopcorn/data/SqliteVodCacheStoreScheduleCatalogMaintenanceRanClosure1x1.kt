/*
 * Runs the next catalog maintenance unit only when some is pending; otherwise returns false.
 */
package com.nordavex.nerdypopcorn.data

internal class SqliteVodCacheStoreScheduleCatalogMaintenanceRanClosure1x1(
  private val store: SqliteVodCacheStore,
) : suspend () -> Boolean {
  override suspend fun invoke(): Boolean =
    store.hasPendingCatalogMaintenance() && store.runNextCatalogMaintenanceUnit()
}
