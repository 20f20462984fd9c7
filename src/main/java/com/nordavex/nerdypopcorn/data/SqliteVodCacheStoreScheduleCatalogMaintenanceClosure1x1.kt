package com.nordavex.nerdypopcorn.data

import android.os.SystemClock
import android.util.Log

internal class SqliteVodCacheStoreScheduleCatalogMaintenanceClosure1x1(
  private val store: SqliteVodCacheStore,
) : suspend () -> Int {
  override suspend fun invoke(): Int {
    val startedAtMs = SystemClock.elapsedRealtime()
    // Passive WAL checkpoint; the cursor must be stepped for the pragma to run.
    store.helper.writableDatabase.rawQuery("PRAGMA wal_checkpoint(PASSIVE)", null).use { cursor ->
      cursor.moveToFirst()
    }
    // Returns the Int result of Log.i. The elapsed time uses elapsedRealtime, so wall-clock
    // changes cannot skew the measurement.
    return Log.i(
      "NerdyVodSqlite",
      "VOD catalog maintenance checkpoint complete elapsedMs=${SystemClock.elapsedRealtime() - startedAtMs}",
    )
  }
}
