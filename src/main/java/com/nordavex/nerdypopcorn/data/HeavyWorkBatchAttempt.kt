/*
 * Outcome of a batch attempt: a completed value, or yielded to priority work.
 */
package com.nordavex.nerdypopcorn.data

internal sealed class HeavyWorkBatchAttempt<out T> {
    data class Completed<T>(val value: T) : HeavyWorkBatchAttempt<T>()
    data object YieldedToPriorityWork : HeavyWorkBatchAttempt<Nothing>()
}
