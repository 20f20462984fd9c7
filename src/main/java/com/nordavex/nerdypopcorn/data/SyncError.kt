/*
 * Declares the closed set of sync failure kinds as exceptions, each carrying its own message.
 */
package com.nordavex.nerdypopcorn.data

sealed class SyncError : Exception() {
    /**
     * A status code of 0 marks an unresolvable host rather than a server reply.
     */
    data class NetworkError(val statusCode: Int, override val message: String) : SyncError()
    data class AuthenticationError(override val message: String) : SyncError()
    data class StorageError(override val message: String) : SyncError()
    data class ParseError(override val message: String) : SyncError()
    data class TimeoutError(override val message: String) : SyncError()
    data class UnknownError(override val message: String) : SyncError()
}
