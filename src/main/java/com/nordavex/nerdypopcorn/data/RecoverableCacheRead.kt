/*
 * Runs a cache read up to three times, retrying only when SQLite reports a locked or busy
 * database, and wraps the outcome in a Result.
 */
package com.nordavex.nerdypopcorn.data

import android.database.sqlite.SQLiteDatabaseLockedException
import android.database.sqlite.SQLiteException
import kotlinx.coroutines.delay
import java.util.concurrent.CancellationException

internal suspend fun <T> recoverableCacheRead(
    pause: suspend (Long) -> Unit = { delay(it) },
    block: suspend () -> T,
): Result<T> {
    // Attempt 0 waits 100 ms, attempt 1 waits 250 ms, and attempt 2 returns its error, so retries
    // add at most 350 ms.
    repeat(3) { retry ->
        try {
            return Result.success(block())
        } catch (error: CancellationException) {
            // Rethrown so that coroutine cancellation propagates instead of becoming a failed
            // Result.
            throw error
        } catch (error: Exception) {
            val isRecoverableStorageConflict = error is SQLiteDatabaseLockedException ||
                (
                    error is SQLiteException &&
                        (
                            error.message?.contains("SQLITE_BUSY") == true ||
                                error.message?.contains("database is locked", ignoreCase = true) == true
                            )
                    )
            if (!isRecoverableStorageConflict || retry == 2) return Result.failure(error)
            pause(if (retry == 0) 100L else 250L)
        }
    }
    // Not reached: attempt 2 always returns either success or failure.
    error("Unreachable cache read state")
}
