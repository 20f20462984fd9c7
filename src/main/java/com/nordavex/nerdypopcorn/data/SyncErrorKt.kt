/*
 * Maps any throwable onto a SyncError so callers, such as the sync coordinator, log one uniform
 * type; an existing SyncError passes through unchanged.
 */
@file:JvmName("SyncErrorKt")

package com.nordavex.nerdypopcorn.data

import java.net.SocketTimeoutException
import java.net.UnknownHostException
import org.xml.sax.SAXParseException

/**
 * Anything unmatched falls back to UnknownError, even when its message is null.
 */
fun Throwable.toSyncError(): SyncError = when (this) {
    is SyncError -> this
    is SocketTimeoutException -> SyncError.TimeoutError("Network timeout: ${message}")
    is UnknownHostException -> SyncError.NetworkError(0, "No internet connection")
    is SAXParseException -> SyncError.ParseError("Invalid response format: ${message}")
    else -> SyncError.UnknownError(message ?: "Unknown error")
}
