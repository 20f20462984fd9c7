/*
 * Holds only a password, which the vault encrypts and stores.
 */
package com.nordavex.nerdypopcorn.recording

internal data class SmbRecordingCredentials(
    val password: String,
)
