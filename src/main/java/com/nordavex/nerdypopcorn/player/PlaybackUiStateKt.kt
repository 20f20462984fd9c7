/*
 * Formats a PlaybackError into short diagnostic lines and marks which statuses end recovery.
 */
@file:JvmName("PlaybackUiStateKt")

package com.nordavex.nerdypopcorn.player

internal fun PlaybackError.diagnosticCodeLines(): List<String> {
    val parts = mutableListOf<String>()

    httpStatus?.let { status ->
        parts += "HTTP $status"
    }

    media3ErrorCode?.let { code ->
        val name = media3ErrorCodeName?.takeIf(String::isNotBlank)
        parts += if (name != null) "ExoPlayer $code ($name)" else "ExoPlayer $code"
    }

    // The generic code line appears only without HTTP or ExoPlayer codes, so HTTP 404 plus code
    // 2004 with a blank name gives "HTTP 404" and "ExoPlayer 2004".
    if (parts.isEmpty()) {
        parts += "$codeName ($code)"
    }

    return parts
}

internal fun PlaybackStatus.isTerminalRecoveryState(): Boolean =
    this == PlaybackStatus.RecoveryExhausted || this == PlaybackStatus.Error
