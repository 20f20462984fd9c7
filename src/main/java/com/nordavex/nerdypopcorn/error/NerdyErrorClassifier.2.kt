package com.nordavex.nerdypopcorn.error

import androidx.media3.common.PlaybackException
import com.nordavex.nerdypopcorn.player.PlaybackRuntimeConfig

internal fun playbackTerminalError(throwable: Throwable?): NerdyError? {
    // Only the first PlaybackException in the cause chain is classified; a throwable with none
    // yields null.
    val playbackException = generateSequence(throwable) { it.cause }
        .filterIsInstance<PlaybackException>()
        .firstOrNull()
        ?: return null
    // Branch order matters: DRM and cleartext checks run before the looser substring matches, so a
    // code name matching several patterns takes the earliest branch.
    return when {
        playbackException.errorCodeName.startsWith("ERROR_CODE_DRM_") -> {
            NerdyError(
                code = "DRM_UNAVAILABLE",
                title = "This stream's protection is not supported",
                message = "The provider requires DRM that this stream setup cannot play.",
                suggestion = "Choose another stream or check the provider's playback requirements.",
                false,
            )
        }
        playbackException.errorCodeName == "ERROR_CODE_IO_CLEARTEXT_NOT_PERMITTED" -> {
            NerdyError(
                code = "NETWORK_POLICY_BLOCKED",
                title = "Connection blocked by Android",
                message = "Android blocked this insecure stream connection.",
                suggestion = "Check the provider URL and Android network security policy.",
                false,
            )
        }
        playbackException.errorCodeName.contains("PARSING_MANIFEST_MALFORMED") ||
            playbackException.errorCodeName.contains("PARSING_CONTAINER_MALFORMED") -> {
            NerdyError(
                code = "SOURCE_MALFORMED",
                title = "Stream format was malformed",
                message = "The provider returned a manifest or container this player could not parse.",
                suggestion = "Choose another stream or ask the provider to repair this channel.",
                false,
            )
        }
        playbackException.errorCodeName.contains("FORMAT_UNSUPPORTED") ||
            playbackException.errorCodeName.contains("PARSING_CONTAINER_UNSUPPORTED") -> {
            NerdyError(
                code = "FORMAT_UNSUPPORTED",
                title = "Stream format is not supported",
                message = "This device cannot play the format returned by the provider.",
                suggestion = "Choose another stream or ask the provider for a compatible format.",
                false,
            )
        }
        // 4003 is matched by number as well as by name, so the decoder branch fires even when the
        // name lacks "DECODING_FORMAT".
        playbackException.errorCode == 4003 ||
            playbackException.errorCodeName.contains("DECODING_FORMAT") -> {
            NerdyErrorClassifier.videoDecoderFailure()
        }
        else -> null
    }
}

internal fun httpStatusFromText(message: String): Int? {
    // The "HTTP 404" form wins over "status=404"; only exactly three digits bounded by word breaks
    // match, so "HTTP 4040" yields nothing.
    Regex("""\bHTTP\s*(\d{3})\b""", RegexOption.IGNORE_CASE)
        .find(message)
        ?.groupValues
        ?.getOrNull(1)
        ?.toIntOrNull()
        ?.let { return it }

    return Regex("""\bstatus[=: ]+(\d{3})\b""", RegexOption.IGNORE_CASE)
        .find(message)
        ?.groupValues
        ?.getOrNull(1)
        ?.toIntOrNull()
}

/**
 * Requires "empty" plus one content word; "empty response" alone is false.
 */
internal fun looksLikeEmptyVodResponse(message: String): Boolean =
    message.contains("empty", ignoreCase = true) &&
        (message.contains("vod", ignoreCase = true) ||
            message.contains("movie", ignoreCase = true) ||
            message.contains("series", ignoreCase = true) ||
            message.contains("tv show", ignoreCase = true) ||
            message.contains("titles", ignoreCase = true))

internal fun isFireTvMediaTekDecoderFailure(
    throwable: Throwable?,
    sdkInt: Int,
    minApiLevel: Int,
): Boolean {
    if (throwable !is PlaybackException) return false
    // A negative minimum is treated as 0, so it never excludes any SDK level.
    if (sdkInt < minApiLevel.coerceAtLeast(0)) return false
    if (!PlaybackRuntimeConfig.isFireTvOrMediaTekDevice()) return false

    // Code 4003 on a matching device counts without inspecting messages.
    if (throwable.errorCode == 4003) return true

    // Joins code name, sanitized message and every cause's class name and message into one string
    // for the case-insensitive marker search below.
    val diagnostic = buildString {
        append(throwable.errorCodeName)
        append(' ')
        append(throwable.safeMessage())

        var cause = throwable.cause
        while (cause != null) {
            append(' ')
            append(cause.javaClass.name)
            append(' ')
            append(cause.message.orEmpty())
            cause = cause.cause
        }
    }

    return diagnostic.contains("OMX.MTK", ignoreCase = true) ||
        diagnostic.contains("MtkOmx", ignoreCase = true) ||
        diagnostic.contains("DecoderErrorFatal", ignoreCase = true) ||
        diagnostic.contains("VPUD", ignoreCase = true) ||
        (diagnostic.contains("MediaCodecVideoRenderer", ignoreCase = true) &&
            diagnostic.contains("avc", ignoreCase = true))
}

internal fun isAmlogicDecoderWedgeTimeout(
    throwable: Throwable?,
    sdkInt: Int,
    minApiLevel: Int,
): Boolean {
    // Only a top-level PlaybackException qualifies; wrapped ones in the cause chain are ignored.
    if (throwable !is PlaybackException) return false
    if (sdkInt < minApiLevel.coerceAtLeast(0)) return false
    return throwable.errorCode == PlaybackException.ERROR_CODE_TIMEOUT &&
        PlaybackRuntimeConfig.isAmlogicDevice()
}

private inline fun <reified T : Throwable> findCause(throwable: Throwable?): T? {
    var current = throwable
    while (current != null) {
        if (current is T) return current
        current = current.cause
    }
    return null
}

/**
 * URLs are replaced before whitespace collapse and the 280-character cut, so a cut never leaves a
 * partial URL; null becomes "".
 */
internal fun sanitizeErrorMessage(message: String?): String =
    message
        ?.replace(Regex("https?://\\S+"), "stream URL")
        ?.replace(Regex("\\s+"), " ")
        ?.trim()
        ?.take(280)
        .orEmpty()

internal fun Throwable.safeMessage(): String =
    sanitizeErrorMessage(message)

/**
 * The fallback is used when the sanitized text is empty or blank, including null input.
 */
internal fun String?.sanitizedOr(fallback: String): String =
    sanitizeErrorMessage(this).ifBlank { fallback }
