package com.nordavex.nerdypopcorn.data

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.DisposableHandle
import kotlinx.coroutines.async

/**
 * Runs an operation in the given scope. The operation may publish its result early through the
 * callback it receives, so [await] can hand out that result before the whole operation has finished.
 */
class DetailPersistenceFlight<T>(
    scope: CoroutineScope,
    operation: suspend (publish: (Result<T>) -> Unit) -> Result<T>
) {
    private val display = CompletableDeferred<Result<T>>()
    private val completion: Deferred<Result<T>> = scope.async {
        try {
            // Completing an already completed deferred is ignored, so an early published result
            // wins over the final one for non-waiting callers.
            val result = operation { published -> display.complete(published) }
            // Covers operations that never publish, so display waiters still receive the final
            // result.
            display.complete(result)
            result
        } catch (error: Throwable) {
            // Rethrowing keeps the failure on completion for callers waiting on the whole
            // operation.
            display.completeExceptionally(error)
            throw error
        }
    }

    /**
     * Also catches cancellation before the body starts, when the try block never runs.
     */
    init {
        // A failed or cancelled operation must not leave waiters on the published result hanging.
        completion.invokeOnCompletion { error ->
            if (error != null) display.completeExceptionally(error)
        }
    }

    val isActive: Boolean
        get() = completion.isActive

    fun cancel() {
        completion.cancel()
    }

    fun invokeOnCompletion(block: (Throwable?) -> Unit): DisposableHandle =
        completion.invokeOnCompletion(block)

    /**
     * With [waitForCompletion] waits for the whole operation, otherwise only for the published result.
     */
    suspend fun await(waitForCompletion: Boolean): Result<T> =
        if (waitForCompletion) completion.await() else display.await()
}
