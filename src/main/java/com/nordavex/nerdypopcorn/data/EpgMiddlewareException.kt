/*
 * Error type for middleware calls, carrying the HTTP status when one was received.
 */
package com.nordavex.nerdypopcorn.data

import java.io.IOException

class EpgMiddlewareException(
    val responseCode: Int? = null,
    message: String,
    cause: Throwable? = null,
) : IOException(message, cause)
