/*
 * Describes a playback failure for display: its codes, message, title, suggested action and retry
 * flag, plus an optional HTTP status and Media3 error details.
 */
package com.nordavex.nerdypopcorn.player

data class PlaybackError(
    val code: Int,
    val codeName: String,
    val message: String,
    val title: String = "Stream failed",
    val action: String = "Retry playback or choose another channel.",
    val retryable: Boolean = true,
    val httpStatus: Int? = null,
    val media3ErrorCode: Int? = null,
    val media3ErrorCodeName: String? = null,
)
