/*
 * Pairs an SMB recording location with a path relative to that location.
 */
package com.nordavex.nerdypopcorn.recording

data class ParsedSmbRecordingUri(
    val location: SmbRecordingLocation,
    val relativePath: String,
)
