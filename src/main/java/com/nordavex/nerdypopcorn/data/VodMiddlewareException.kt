/*
 * IOException for middleware errors; its flag lets callers switch the middleware off for the
 * session.
 */
package com.nordavex.nerdypopcorn.data

import java.io.IOException

class VodMiddlewareException(
    message: String,
    cause: Throwable? = null,
    val disableMiddlewareForSession: Boolean = false,
) : IOException(message, cause)
