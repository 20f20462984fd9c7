/*
 * Runs a suspending block for a bounded number of attempts. It returns the first success as
 * Result.success, or the last error as Result.failure. Between failed attempts it logs, then waits
 * with exponential backoff plus random jitter. A failure that isRetryable rejects stops the
 * retrying at once.
 */
package com.nordavex.nerdypopcorn.data

import android.util.Log
import kotlinx.coroutines.delay
import java.util.concurrent.CancellationException
import kotlin.random.Random

/** Jitter bound in ms: `(0, RETRY_JITTER_EXCLUSIVE_MS)` exclusive, so 0..1000 inclusive. */
private const val RETRY_JITTER_EXCLUSIVE_MS = 1_001L

internal suspend fun <T> withExponentialBackoff(
    retries: Int = 3,
    initialDelayMs: Long = 1000L,
    maxDelayMs: Long = 30000L,
    tag: String = "RetryPolicy",
    operation: String = "request",
    isRetryable: (Throwable) -> Boolean = { true },
    block: suspend (attempt: Int) -> T,
): Result<T> {
    // At least one attempt always runs, even when retries is zero or negative.
    val attempts = retries.coerceAtLeast(1)
    val cappedMaxDelay = maxDelayMs.coerceAtLeast(0L)
    var delayMs = initialDelayMs.coerceAtLeast(0L).coerceAtMost(cappedMaxDelay)
    var lastError: Throwable? = null

    repeat(attempts) { attempt ->
        try {
            return Result.success(block(attempt))
        } catch (e: CancellationException) {
            // Cancellation is rethrown rather than wrapped in a Result, so the coroutine still
            // stops.
            throw e
        } catch (e: Throwable) {
            lastError = e
            val retryable = isRetryable(e)
            if (!retryable || attempt >= attempts - 1) {
                Log.w(tag, "Attempt ${attempt + 1}/$attempts failed for $operation. retryable=$retryable: ${e.message}", e)
                return Result.failure(e)
            }

            // With the defaults the waits are 1000–2000ms, then 2000–3000ms, and jitter never
            // pushes a wait past the cap.
            val jitteredDelayMs = (delayMs + Random.nextLong(RETRY_JITTER_EXCLUSIVE_MS)).coerceAtMost(cappedMaxDelay)
            Log.w(
                tag,
                "Attempt ${attempt + 1}/$attempts failed for $operation; retrying after ${jitteredDelayMs}ms: ${e.message}",
                e,
            )
            delay(jitteredDelayMs)
            delayMs = (delayMs * 2).coerceAtMost(cappedMaxDelay)
        }
    }

    return Result.failure(lastError ?: IllegalStateException("All retries failed for $operation."))
}
