/*
 * Reports the bytes written, whether the recording completed, and an optional error message.
 */
package com.nordavex.nerdypopcorn.recording

data class EncodedRecordingResult(
    val bytesWritten: Long,
    val completed: Boolean,
    val errorMessage: String? = null,
)
