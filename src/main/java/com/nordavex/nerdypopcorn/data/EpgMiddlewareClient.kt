package com.nordavex.nerdypopcorn.data

/**
 * True only for a 404 whose message mentions "source" in any case; other 404s are treated as
 * different failures.
 */
fun Throwable.isUnknownEpgMiddlewareSource(): Boolean {
    return this is EpgMiddlewareException &&
        responseCode == 404 &&
        message.orEmpty().contains("source", ignoreCase = true)
}
