/*
 * Thin wrappers over android.util.Log that join their parts with string concatenation, plus two
 * helpers that build a failed Result. The helper names set the level: the logDebug group logs at
 * debug, the info group at info, and logWarning and logJoined at warning. A null part is printed
 * as "null", so logDebug("id=", null, tag) logs "id=null".
 */
package com.nordavex.nerdypopcorn.data

import android.util.Log

/**
 * Shared log-line builders and failed-Result helpers. Every log helper takes the message parts in
 * order and the log tag last.
 */
object DataUtils {
    fun logDebug(prefix: String, value: Any?, tag: String) {
        Log.d(tag, prefix + value)
    }

    fun logDebug(prefix: String, value: Any?, separator: String, secondValue: Any?, tag: String) {
        Log.d(tag, prefix + value + separator + secondValue)
    }

    fun logDebugParts(prefix: String, value: Any?, separator: String, secondValue: Any?, tag: String) {
        Log.d(tag, prefix + value + separator + secondValue)
    }

    fun logDebugConcat(prefix: String, value: Any?, separator: String, secondValue: Any?, tag: String) {
        Log.d(tag, prefix + value + separator + secondValue)
    }

    fun logWithValue(prefix: String, value: Any?, tag: String) {
        Log.i(tag, prefix + value)
    }

    fun logTwoParts(prefix: String, value: Any?, tag: String) {
        Log.i(tag, prefix + value)
    }

    fun logFourParts(prefix: String, value: Any?, separator: String, secondValue: Any?, tag: String) {
        Log.i(tag, prefix + value + separator + secondValue)
    }

    /**
     * Appends the count to the caller's builder itself, so the builder still holds the count
     * afterwards.
     */
    fun logWithCount(message: StringBuilder, count: Int, tag: String) {
        Log.i(tag, message.append(count).toString())
    }

    /**
     * The value is logged after the message even though it is passed first.
     */
    fun logInfoWithLong(value: Long, tag: String, message: CharSequence) {
        Log.i(tag, message.toString() + value)
    }

    /**
     * Like logWithCount, this changes the caller's builder in place.
     */
    fun appendStringAndLogInfo(message: StringBuilder, value: String, tag: String) {
        Log.i(tag, message.append(value).toString())
    }

    fun logWarning(prefix: String, value: Any?, separator: String, secondValue: Any?, tag: String) {
        Log.w(tag, prefix + value + separator + secondValue)
    }

    fun logJoined(prefix: String, value: Any?, separator: String, secondValue: Any?, tag: String) {
        Log.w(tag, prefix + value + separator + secondValue)
    }

    /**
     * Both helpers return a failure holding an IllegalStateException with the given message.
     */
    fun <T> failedFuture(message: String): Result<T> = Result.failure(IllegalStateException(message))

    fun <T> failureResult(message: String): Result<T> = Result.failure(IllegalStateException(message))
}
