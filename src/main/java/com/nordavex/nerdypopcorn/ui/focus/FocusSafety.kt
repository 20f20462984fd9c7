/*
 * Provides focus helpers for a Compose FocusRequester: a suspending request that retries with a
 * delay between attempts, and a single request without retry. Both catch exceptions from
 * requestFocus and write an Android log warning only when one was thrown. The transition, D-pad
 * and back-layer logging functions take their arguments and do nothing. The defaults below supply
 * the tag, target, reason, attempt count and delay when callers leave them out.
 */
package com.nordavex.nerdypopcorn.ui.focus

import android.util.Log
import androidx.compose.ui.input.key.KeyEvent
import kotlin.math.max
import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.delay

private const val DEFAULT_FOCUS_TAG = "NerdyFocus"
private const val DEFAULT_FOCUS_TARGET = "focus_requester"
private const val DEFAULT_FOCUS_REASON = "safe_request"
/**
 * With the defaults of four attempts and 32 ms between them, the total wait is at most 96 ms,
 * since no delay follows the last attempt.
 */
private const val DEFAULT_FOCUS_ATTEMPTS = 4
private const val DEFAULT_FOCUS_RETRY_DELAY_MS = 32L

fun logFocusTransition(
    tag: String,
    screen: String,
    from: String?,
    to: String?,
    reason: String,
    layer: String = "content",
    details: String = "",
) {
    // No-op: nothing is logged.
}

fun logDpadEvent(
    tag: String,
    screen: String,
    event: KeyEvent,
    source: String?,
    layer: String = "content",
    handled: Boolean? = null,
) {
    // No-op: nothing is logged.
}

fun logBackLayer(
    tag: String,
    screen: String,
    layer: String,
    source: String?,
    action: String,
    details: String = "",
) {
    // No-op: nothing is logged.
}

suspend fun FocusRequester.requestFocusSafelyWhenReady(
    tag: String = DEFAULT_FOCUS_TAG,
    target: String = DEFAULT_FOCUS_TARGET,
    reason: String = DEFAULT_FOCUS_REASON,
    details: String = "",
    attempts: Int = DEFAULT_FOCUS_ATTEMPTS,
    retryDelayMs: Long = DEFAULT_FOCUS_RETRY_DELAY_MS,
): Boolean {
    // Zero or negative attempts still make one request.
    val totalAttempts = max(1, attempts)
    var lastError: Throwable? = null
    repeat(totalAttempts) { attemptIndex ->
        val result = runCatching { requestFocus() }
        val focused = result.getOrNull() == true
        // Keeps the most recent exception; an attempt that returns false without throwing leaves
        // the earlier error in place.
        lastError = result.exceptionOrNull() ?: lastError
        // The first attempt that returns true ends the function, and no warning is logged even if
        // earlier attempts threw.
        if (focused) return true
        if (attemptIndex < totalAttempts - 1) {
            // A negative delay is treated as 0.
            delay(retryDelayMs.coerceAtLeast(0L))
        }
    }
    // If every attempt returned false without throwing, the function returns false and logs
    // nothing.
    if (lastError != null) {
        Log.w(
            tag,
            buildString {
                append("focus_request_failed target=")
                append(target)
                append(" reason=")
                append(reason)
                append(" attempts=")
                append(totalAttempts)
                if (details.isNotBlank()) {
                    append(' ')
                    append(details)
                }
            },
            lastError,
        )
    }
    return false
}

fun FocusRequester.requestFocusSafely(
    tag: String = DEFAULT_FOCUS_TAG,
    target: String = DEFAULT_FOCUS_TARGET,
    reason: String = DEFAULT_FOCUS_REASON,
    details: String = "",
): Boolean {
    // Makes one attempt with no retry; an exception is logged and then turned into false by
    // getOrDefault.
    val result = runCatching { requestFocus() }
    result.exceptionOrNull()?.let { throwable ->
        Log.w(
            tag,
            buildString {
                append("focus_request_failed target=")
                append(target)
                append(" reason=")
                append(reason)
                if (details.isNotBlank()) {
                    append(' ')
                    append(details)
                }
            },
            throwable,
        )
    }
    return result.getOrDefault(false)
}

private fun focusLogMessage(
    target: String,
    reason: String,
    focused: Boolean,
    details: String,
    attempt: Int,
): String = buildString {
    append("focus_request target=")
    append(target)
    append(" reason=")
    append(reason)
    append(" focused=")
    append(focused)
    append(" attempt=")
    append(attempt)
    if (details.isNotBlank()) {
        append(' ')
        append(details)
    }
}
