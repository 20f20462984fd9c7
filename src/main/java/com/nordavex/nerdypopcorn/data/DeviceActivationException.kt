/*
 * Runtime exception for device activation failures; carries an optional numeric status and string
 * error code, both defaulting to null.
 */
package com.nordavex.nerdypopcorn.data

class DeviceActivationException(
    message: String,
    val statusCode: Int? = null,
    val errorCode: String? = null
) : RuntimeException(message)
