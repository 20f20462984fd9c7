/*
 * Turns failures from network calls, provider data parsing, guide import and media3 playback into
 * user-facing NerdyError values, each with a code, title, message, action and retry flag. classify
 * is the main entry point. It walks a throwable's cause chain through an ordered series of checks:
 * device decoder quirks and playback terminal errors first, then HTTP status, then app resource
 * exceptions, then networking exception types, and finally message text through fromMessage.
 * fromHttpStatus and fromMessage can also be called directly when only a status code or text is
 * available, and liveRecoveryFailure maps reason strings from live playback recovery. Every check
 * returns on its first match, so reordering checks changes which code a mixed cause chain
 * produces.
 */
package com.nordavex.nerdypopcorn.error

import com.nordavex.nerdypopcorn.data.ImportStorageBudgetExceededException
import com.nordavex.nerdypopcorn.data.SportsMemoryPressureException
import com.nordavex.nerdypopcorn.xtream.XtreamHttpException
import androidx.media3.common.PlaybackException
import androidx.media3.datasource.HttpDataSource.InvalidResponseCodeException
import java.io.IOException
import java.net.ConnectException
import java.net.NoRouteToHostException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.net.UnknownServiceException
import java.util.Locale
import java.util.concurrent.TimeoutException
import java.util.zip.ZipException
import javax.net.ssl.SSLException
import javax.net.ssl.SSLHandshakeException
import org.json.JSONException
import org.xml.sax.SAXException
import com.nordavex.nerdypopcorn.player.PlaybackRuntimeConfig

/**
 * Holds no state. Every method builds a new NerdyError from its arguments and from a few fixed
 * strings.
 */
object NerdyErrorClassifier {
    /**
     * nowMs defaults to the wall clock and, like httpExpiresAtMs, is only forwarded to
     * fromHttpStatus for the link-expiry comparison.
     */
    fun classify(
        throwable: Throwable?,
        area: NerdyErrorArea = NerdyErrorArea.Generic,
        rawMessage: String? = null,
        exoPlaybackState: Int = 0,
        exoErrorCode: Int = Int.MAX_VALUE,
        httpExpiresAtMs: Long? = null,
        nowMs: Long = System.currentTimeMillis()
    ): NerdyError {
        // A null throwable skips every type check and yields UNKNOWN_ERROR with rawMessage, or the
        // stock sentence when rawMessage is null or blank.
        if (throwable == null) return generic(area, rawMessage)
        // The decoder checks run first so that a matching PlaybackException becomes the
        // non-retryable decoder error even if its chain also carries an HTTP status or an
        // IOException. With the default arguments the values passed are 0 and Int.MAX_VALUE, and 0
        // is below that minimum, so both checks return false.
        if (isAmlogicDecoderWedgeTimeout(throwable, exoPlaybackState, exoErrorCode)) {
            return videoDecoderFailure()
        }
        if (isFireTvMediaTekDecoderFailure(throwable, exoPlaybackState, exoErrorCode)) {
            return videoDecoderFailure()
        }
        // Only in the Playback area are DRM, cleartext, malformed and unsupported playback codes
        // mapped ahead of HTTP status. A null result falls through to the remaining checks.
        if (area == NerdyErrorArea.Playback) {
            playbackTerminalError(throwable)?.let { return it }
        }
        // A status from XtreamHttpException, from InvalidResponseCodeException or from text such
        // as "HTTP 503" outranks every exception type below. For example, an IOException whose
        // message says HTTP 503 reports HTTP_503 rather than NETWORK_IO_ERROR.
        httpStatusCode(throwable)?.let { code ->
            return fromHttpStatus(code, area, rawMessage ?: throwable.safeMessage(), httpExpiresAtMs, nowMs)
        }
        // The memory and storage exceptions are checked ahead of the networking types, so a
        // resource stop found anywhere in the chain is not reported as a connection failure.
        if (throwable.findCause<SportsMemoryPressureException>() != null) {
            return NerdyError(
                code = "SPORTS_MEMORY_WAIT",
                title = "Sports refresh paused",
                message = "Available app memory is low. Existing events are preserved; this is not a network error.",
                action = "Allow current work to finish, then retry.",
                retryable = true
            )
        }
        // Storage shortage is marked not retryable, while the memory wait above is retryable.
        if (throwable.findCause<ImportStorageBudgetExceededException>() != null) {
            return NerdyError(
                code = "DEVICE_STORAGE_LOW",
                title = "Device storage is low",
                message = "The device needs more free space to finish this update safely. Existing guide data and playlists were preserved.",
                action = "Free some device storage, then retry. Do not clear app data.",
                retryable = false
            )
        }
        if (throwable.findCause<PlaylistContentUnavailableException>() != null) {
            // The lookup is repeated to read that exception's own sanitized message. A null or
            // blank message falls back to the stock sentence listing the three content kinds.
            val existingMessage = throwable.findCause<PlaylistContentUnavailableException>()
                ?.safeMessage()
                .orEmpty()
                .ifBlank { "The playlist did not return Live TV channels, Movies, or TV Shows." }
            return NerdyError(
                code = "PLAYLIST_EMPTY",
                title = "No playable content was returned",
                message = existingMessage,
                action = "Check the playlist account and provider content, then try connecting again.",
                retryable = true
            )
        }
        // Timeouts are matched by type anywhere in the chain, or by the phrase "timed out" in the
        // top-level message only. The bare word "timeout" is matched only in fromMessage.
        if (throwable.findCause<SocketTimeoutException>() != null ||
            throwable.findCause<TimeoutException>() != null ||
            throwable.safeMessage().contains("timed out", ignoreCase = true)
        ) {
            return timeout(area)
        }
        // UnknownHostException is tested before the connect failures so that a name-resolution
        // failure gets its own DNS code.
        if (throwable.findCause<UnknownHostException>() != null) {
            return NerdyError(
                code = "DNS_UNAVAILABLE",
                title = "Server host could not be found",
                message = "The device could not resolve the provider or middleware server name.",
                action = "Check the server URL, DNS, VPN, and network connection, then retry.",
                retryable = true
            )
        }
        if (throwable.findCause<ConnectException>() != null ||
            throwable.findCause<NoRouteToHostException>() != null
        ) {
            return NerdyError(
                code = "NETWORK_UNREACHABLE",
                title = "Server could not be reached",
                message = "The device could not connect to the provider or middleware server.",
                action = defaultRetryAction(area),
                retryable = true
            )
        }
        // Any SSLException in the chain, handshake or otherwise, maps to the single non-retryable
        // SSL_FAILED code.
        if (throwable.findCause<SSLHandshakeException>() != null ||
            throwable.findCause<SSLException>() != null
        ) {
            return NerdyError(
                code = "SSL_FAILED",
                title = "Secure connection failed",
                message = "Android TV could not validate the server certificate.",
                action = "Check the device date/time, VPN, and provider certificate chain, then retry.",
                retryable = false
            )
        }
        // Unlike most branches, this one shows the sanitized top-level message, using the stock
        // sentence only when that message is blank.
        if (throwable.findCause<UnknownServiceException>() != null) {
            return NerdyError(
                code = "NETWORK_POLICY_BLOCKED",
                title = "Connection blocked by Android",
                message = throwable.safeMessage().ifBlank { "Android blocked this network request." },
                action = "Check network security, cleartext HTTP policy, and the provider URL.",
                retryable = false
            )
        }
        // A JSONException means a response arrived but could not be parsed. It sits after the
        // connection checks and stays retryable.
        if (throwable.findCause<JSONException>() != null) {
            return NerdyError(
                code = "MALFORMED_PROVIDER_DATA",
                title = "Provider data was malformed",
                message = "The provider returned data the app could not parse.",
                action = defaultRetryAction(area),
                retryable = true
            )
        }
        // This text check runs before the XML parse check below, so in the Epg area a media-file
        // response gets a non-retryable source error instead of MALFORMED_EPG_XML. In other areas
        // the same text falls through.
        if (area == NerdyErrorArea.Epg && throwable.safeMessage().contains("media file instead of XMLTV", ignoreCase = true)) {
            return NerdyError(
                code = "EPG_SOURCE_INVALID",
                title = "EPG source is not available",
                message = throwable.safeMessage(),
                action = "Check whether the playlist is active and the EPG URL still works.",
                retryable = false
            )
        }
        // Because ZipException is grouped with the XML errors, a ZipException in any area, not
        // just Epg, reports MALFORMED_EPG_XML.
        if (throwable.findCause<SAXException>() != null ||
            throwable.findCause<ZipException>() != null ||
            throwable.safeMessage().contains("malformed XML", ignoreCase = true)
        ) {
            return NerdyError(
                code = "MALFORMED_EPG_XML",
                title = "Guide data was malformed",
                message = "The EPG/XMLTV response could not be parsed safely.",
                action = "Keep using cached guide data and retry the EPG update later.",
                retryable = true
            )
        }
        // The empty-VOD text check comes before the IOException branch, so an IOException whose
        // message reads "empty movie list" becomes VOD_EMPTY_RESPONSE.
        if (looksLikeEmptyVodResponse(throwable.safeMessage())) return emptyVod(area)
        // Any remaining IOException subtype is caught here, but only when it is the top throwable
        // and not one of its causes. rawMessage is used only when the exception's own sanitized
        // message is blank.
        if (throwable is IOException) {
            return NerdyError(
                code = "NETWORK_IO_ERROR",
                title = "Network request failed",
                message = throwable.safeMessage().ifBlank { rawMessage ?: "The request did not complete." },
                action = defaultRetryAction(area),
                retryable = true
            )
        }
        // Everything else falls to text matching, and rawMessage takes precedence over the
        // exception's message.
        return fromMessage(rawMessage ?: throwable.safeMessage(), area)
    }

    /**
     * rawMessage is sanitized and shown when it is non-blank. Otherwise each status has its own
     * stock sentence.
     */
    fun fromHttpStatus(
        code: Int,
        area: NerdyErrorArea = NerdyErrorArea.Generic,
        rawMessage: String? = null,
        httpExpiresAtMs: Long? = null,
        nowMs: Long = System.currentTimeMillis()
    ): NerdyError {
        // An auth rejection during playback after the links' expiry time means the playlist links expired
        if (area == NerdyErrorArea.Playback && code in setOf(401, 403) && httpExpiresAtMs != null && httpExpiresAtMs <= nowMs) {
            // Example: expiry 1000 ms, now 1500 ms and status 403 in Playback give
            // PLAYLIST_LINK_EXPIRED with httpStatus 403. A null expiry, a later expiry or any
            // other area falls through to the normal 401 or 403 entry.
            return expiredPlaylistLink(code)
        }
        // Branches are tried from top to bottom, so 509 sits above the 500..599 range to keep its
        // own non-retryable entry. Unlisted codes reach the last branch, which is retryable unless
        // the code is in 400..499: 418 is not retryable, but 302 is.
        return when (code) {
            401 -> NerdyError(
                code = "HTTP_401",
                title = "Login was rejected",
                message = sanitizedOr(rawMessage, "The provider or middleware rejected the request as unauthorized."),
                action = "Check the server URL, username, password, and account status.",
                retryable = false,
                httpStatus = code
            )
            403 -> NerdyError(
                code = "HTTP_403",
                title = "Access was blocked",
                message = sanitizedOr(rawMessage, "The provider or middleware refused access to this request."),
                action = "Check account status, VPN/location rules, and provider access.",
                retryable = false,
                httpStatus = code
            )
            // 404 is retryable in every area except Login. Login and Playlist get an action
            // pointing at the URL and credentials, and other areas get the area's default retry
            // action.
            404 -> NerdyError(
                code = "HTTP_404",
                title = "Requested item was not found",
                message = sanitizedOr(rawMessage, "The provider did not find the requested API path, stream, or item."),
                action = when (area) {
                    NerdyErrorArea.Login,
                    NerdyErrorArea.Playlist -> "Check the exact provider server URL and credentials."
                    else -> defaultRetryAction(area)
                },
                retryable = area != NerdyErrorArea.Login,
                httpStatus = code
            )
            // fromMessage also lands here when the text mentions a rate limit or too many
            // requests, even without a numeric status.
            429 -> NerdyError(
                code = "HTTP_429",
                title = "Too many requests",
                message = sanitizedOr(rawMessage, "The provider or middleware is rate limiting requests right now."),
                action = "Keep existing cached data and retry after the server has cooled down.",
                retryable = true,
                httpStatus = code
            )
            458 -> NerdyError(
                code = "HTTP_458",
                title = "Stream request was rejected",
                message = sanitizedOr(rawMessage, "The provider rejected this stream request."),
                action = "Retry once, then choose another channel or stream source if it still fails.",
                retryable = true,
                httpStatus = code
            )
            509 -> NerdyError(
                code = "HTTP_509",
                title = "Provider bandwidth limit reached",
                message = sanitizedOr(rawMessage, "The provider is not accepting another stream request right now."),
                action = "Wait a moment, then retry playback or choose another channel.",
                retryable = false,
                httpStatus = code
            )
            in 500..599 -> NerdyError(
                code = "HTTP_$code",
                title = "Server error",
                message = sanitizedOr(rawMessage, "The provider or middleware returned a server error."),
                action = "Keep cached data on screen and retry in a moment.",
                retryable = true,
                httpStatus = code
            )
            // Timeout statuses go through timeout(), which sets the code to HTTP_<status>, keeps
            // httpStatus and uses the area's timeout message. For example, 408 gives HTTP_408.
            408, 504 -> timeout(area, code)
            else -> NerdyError(
                code = "HTTP_$code",
                title = "Request failed",
                message = sanitizedOr(rawMessage, "The provider or middleware returned HTTP $code."),
                action = defaultRetryAction(area),
                retryable = code !in 400..499,
                httpStatus = code
            )
        }
    }

    /**
     * The text is sanitized once, and that version is used for every check and is what the user
     * sees. Example: "Portal said HTTP 503" parses to 503 and becomes an HTTP_503 Server error;
     * "status: 404" is recognized as well.
     */
    fun fromMessage(
        rawMessage: String?,
        area: NerdyErrorArea = NerdyErrorArea.Generic,
        defaultMessage: String? = null
    ): NerdyError {
        val message = sanitizeErrorMessage(rawMessage)
        val statusCode = httpStatusFromText(message)
        if (statusCode != null) {
            return fromHttpStatus(statusCode, area, rawMessage = message.ifBlank { defaultMessage })
        }
        // Both "timed out" and "timeout" count here, which is a wider match than the top-message
        // check in classify.
        if (message.contains("timed out", ignoreCase = true) || message.contains("timeout", ignoreCase = true)) {
            return timeout(area)
        }
        if (message.contains("rate limit", ignoreCase = true) || message.contains("too many requests", ignoreCase = true)) {
            return fromHttpStatus(429, area, rawMessage = message)
        }
        if (looksLikeEmptyVodResponse(message)) return emptyVod(area)
        // Both words are required. "Malformed EPG entry" matches, while "malformed playlist" falls
        // through to the generic error.
        if (message.contains("malformed", ignoreCase = true) && message.contains("epg", ignoreCase = true)) {
            return NerdyError(
                code = "MALFORMED_EPG_XML",
                title = "Guide data was malformed",
                message = message,
                action = "Keep using cached guide data and retry the EPG update later.",
                retryable = true
            )
        }
        // A blank sanitized message uses defaultMessage instead. If that is also null or blank,
        // generic falls back to its stock sentence.
        return if (message.isNotBlank()) generic(area, message) else generic(area, defaultMessage)
    }

    /**
     * Reached only from fromHttpStatus for 401 or 403 in the Playback area. httpStatus keeps the
     * original status so the two rejections stay distinguishable.
     */
    private fun expiredPlaylistLink(httpCode: Int): NerdyError = NerdyError(
        code = "PLAYLIST_LINK_EXPIRED",
        title = "Playlist links have expired",
        message = "This playlist's links have expired. Refresh the playlist to get new links.",
        action = "Refresh this playlist, then retry playback.",
        retryable = false,
        httpStatus = httpCode
    )

    /**
     * Order matters: the app's own XtreamHttpException comes first, then
     * InvalidResponseCodeException anywhere in the chain, then text parsing. The PlaybackException
     * step can only repeat the lookup just before it, so it returns the same value.
     */
    private fun httpStatusCode(throwable: Throwable): Int? {
        throwable.findCause<XtreamHttpException>()?.let { return it.responseCode }
        throwable.findCause<InvalidResponseCodeException>()?.let { return it.responseCode }
        if (throwable is PlaybackException) {
            throwable.findCause<InvalidResponseCodeException>()?.let { return it.responseCode }
        }
        // Falls back to parsing only the sanitized top-level message. The messages of causes are
        // not scanned for text statuses.
        return httpStatusFromText(throwable.safeMessage())
    }

    // Walks the cause chain and returns the first throwable of type T
    private inline fun <reified T : Throwable> Throwable.findCause(): T? {
        // The walk starts at the receiver itself, so a top-level exception of type T matches
        // before any of its causes.
        var current: Throwable? = this
        while (current != null) {
            if (current is T) return current
            current = current.cause
        }
        return null
    }

    /**
     * The when has no else branch and is used as an expression over the enum, so adding a
     * NerdyErrorArea value will not compile until it gets an action here.
     */
    private fun defaultRetryAction(area: NerdyErrorArea): String = when (area) {
        NerdyErrorArea.Playback -> "Retry playback or choose another channel."
        NerdyErrorArea.LiveTv -> "Retry playback or choose another channel."
        NerdyErrorArea.Playlist -> "Retry the playlist update without clearing existing cached data."
        NerdyErrorArea.Login -> "Check the source details and try connecting again."
        NerdyErrorArea.Epg -> "Retry the EPG update and keep cached guide data if it fails."
        NerdyErrorArea.Sports -> "Retry sports without leaving the page."
        NerdyErrorArea.Vod -> "Retry the same VOD request without resetting the page."
        NerdyErrorArea.Search -> "Retry the search or adjust the query."
        NerdyErrorArea.Settings -> "Retry the setting action."
        NerdyErrorArea.Middleware -> "Retry after the middleware responds again."
        NerdyErrorArea.Generic -> "Retry the action."
    }

    /**
     * The regex splits camel case at each lowercase-to-uppercase boundary, then lowercases the
     * result and capitalizes its first letter. For example, LiveTv becomes "Live Tv", then "live
     * tv", then "Live tv"; Epg stays "Epg".
     */
    private fun label(area: NerdyErrorArea): String = area.name
        .replace(Regex("([a-z])([A-Z])"), "$1 $2")
        .lowercase(Locale.US)
        .replaceFirstChar { it.titlecase() }

    /**
     * Shared by classify and fromMessage for any text that looksLikeEmptyVodResponse accepts. It
     * stays retryable so the same request can be repeated.
     */
    private fun emptyVod(area: NerdyErrorArea): NerdyError = NerdyError(
        code = "VOD_EMPTY_RESPONSE",
        title = "No VOD items were returned",
        message = "The provider returned an empty movie or TV show response for this request.",
        action = "Keep the existing cached list visible and retry the same request.",
        retryable = true
    )

    /**
     * The title comes from label, so Playlist gives "Playlist failed". defaultMessage is sanitized
     * and replaced by the stock sentence when it is null or blank.
     */
    private fun generic(area: NerdyErrorArea, defaultMessage: String?): NerdyError = NerdyError(
        code = "UNKNOWN_ERROR",
        title = "${label(area)} failed",
        message = sanitizedOr(defaultMessage, "The request failed before it could finish."),
        action = defaultRetryAction(area),
        retryable = true
    )

    /**
     * Matching is a case-insensitive substring search in branch order. For example, "Watchdog
     * READY_PROGRESS_STALLED" lowercases to contain ready_progress_stalled and yields
     * LIVE_PLAYBACK_STALLED. An unrecognized or empty reason yields LIVE_STREAM_UNAVAILABLE. Every
     * result is retryable.
     */
    fun liveRecoveryFailure(reason: String): NerdyError {
        val normalized = reason.lowercase(Locale.US)
        return when {
            normalized.contains("buffering_timeout") -> NerdyError(
                code = "LIVE_BUFFERING_TIMEOUT",
                title = "Stream stopped buffering",
                message = "This channel did not resume after buffering.",
                action = "Retry playback or choose another channel.",
                retryable = true
            )
            // Two different reasons share the no-video-frame error.
            normalized.contains("first_frame_timeout") ||
                normalized.contains("surface_reattach_no_frame") -> NerdyError(
                code = "LIVE_NO_VIDEO_FRAME",
                title = "Video did not start",
                message = "The channel connected but did not produce a video frame.",
                action = "Retry playback or choose another channel.",
                retryable = true
            )
            normalized.contains("ready_progress_stalled") -> NerdyError(
                code = "LIVE_PLAYBACK_STALLED",
                title = "Stream stopped progressing",
                message = "The channel stopped advancing after playback started.",
                action = "Retry playback or choose another channel.",
                retryable = true
            )
            normalized.contains("ready_not_playing") -> NerdyError(
                code = "LIVE_NOT_PLAYING",
                title = "Stream did not begin playback",
                message = "The channel became ready but did not start playing.",
                action = "Retry playback or choose another channel.",
                retryable = true
            )
            // unexpected_live_ended is tested before unexpected_idle, so a reason containing both
            // gets the ended error.
            normalized.contains("unexpected_live_ended") -> NerdyError(
                code = "LIVE_ENDED_UNEXPECTEDLY",
                title = "Live stream ended unexpectedly",
                message = "The provider ended this live stream before playback could continue.",
                action = "Retry playback or choose another channel.",
                retryable = true
            )
            normalized.contains("unexpected_idle") -> NerdyError(
                code = "LIVE_UNEXPECTED_IDLE",
                title = "Stream connection ended",
                message = "The channel stopped before playback could begin.",
                action = "Retry playback or choose another channel.",
                retryable = true
            )
            else -> NerdyError(
                code = "LIVE_STREAM_UNAVAILABLE",
                title = "Stream unavailable",
                message = "The channel stopped responding before playback could start.",
                action = "Retry playback or choose another channel.",
                retryable = true
            )
        }
    }

    /**
     * A fixed error with no inputs; classify never returns it, so only callers that detect the
     * renewal failure themselves produce it.
     */
    fun playbackSessionRenewalFailed(): NerdyError = NerdyError(
        code = "PLAYBACK_SESSION_RENEWAL_FAILED",
        title = "Stream session could not be renewed",
        message = "This channel could not establish a fresh playback session.",
        action = "Try playback again or choose another channel.",
        retryable = true
    )

    fun videoSurfaceFailure(): NerdyError = NerdyError(
        code = "VIDEO_SURFACE_ERROR",
        title = "Video output stopped",
        message = "The device could not render this stream after compatibility recovery.",
        action = "Retry playback or choose another channel.",
        retryable = true
    )

    /**
     * Returned by classify for both device-specific decoder checks and by playbackTerminalError
     * for decoder codes. It is not retryable because the action asks for a device restart.
     */
    fun videoDecoderFailure(): NerdyError = NerdyError(
        code = "VIDEO_DECODER_ERROR",
        title = "Video decoder error",
        message = "Your device's video decoder has stopped responding.",
        action = "Please restart your TV box to fix this.",
        retryable = false
    )

    /**
     * With httpCode, the code is HTTP_<status> and httpStatus is set. Without it, the code is
     * REQUEST_TIMEOUT and no status is set. The message depends on the area; for example, Epg says
     * existing guide data should stay available.
     */
    private fun timeout(area: NerdyErrorArea, httpCode: Int? = null): NerdyError = NerdyError(
        code = httpCode?.let { "HTTP_$it" } ?: "REQUEST_TIMEOUT",
        title = "Request timed out",
        message = when (area) {
            NerdyErrorArea.Epg -> "The EPG request took too long. Existing guide data should stay available."
            NerdyErrorArea.Sports -> "Sports data took too long to return."
            NerdyErrorArea.Playback -> "The stream server stopped responding in time."
            NerdyErrorArea.LiveTv -> "The stream server stopped responding in time."
            else -> "The request took too long to return."
        },
        action = defaultRetryAction(area),
        retryable = true,
        httpStatus = httpCode
    )
}

/**
 * Takes the first PlaybackException in the chain, counting the throwable itself, and maps selected
 * error codes. It returns null when there is no PlaybackException or the code is not mapped, which
 * lets classify continue with its other checks.
 */
internal fun playbackTerminalError(throwable: Throwable?): NerdyError? {
    val playbackException = generateSequence(throwable) { it.cause }
        .filterIsInstance<PlaybackException>()
        .firstOrNull()
        ?: return null
    return when {
        // Branches compare errorCodeName as text, so overlapping names are settled by branch
        // order.
        playbackException.errorCodeName.startsWith("ERROR_CODE_DRM_") -> {
            NerdyError(
                code = "DRM_UNAVAILABLE",
                title = "This stream's protection is not supported",
                message = "The provider requires DRM that this stream setup cannot play.",
                action = "Choose another stream or check the provider's playback requirements.",
                false,
            )
        }
        playbackException.errorCodeName == "ERROR_CODE_IO_CLEARTEXT_NOT_PERMITTED" -> {
            NerdyError(
                code = "NETWORK_POLICY_BLOCKED",
                title = "Connection blocked by Android",
                message = "Android blocked this insecure stream connection.",
                action = "Check the provider URL and Android network security policy.",
                false,
            )
        }
        playbackException.errorCodeName.contains("PARSING_MANIFEST_MALFORMED") ||
            playbackException.errorCodeName.contains("PARSING_CONTAINER_MALFORMED") -> {
            NerdyError(
                code = "SOURCE_MALFORMED",
                title = "Stream format was malformed",
                message = "The provider returned a manifest or container this player could not parse.",
                action = "Choose another stream or ask the provider to repair this channel.",
                false,
            )
        }
        // A name such as ERROR_CODE_DECODING_FORMAT_UNSUPPORTED contains FORMAT_UNSUPPORTED, so it
        // stops here and never reaches the decoder branch below.
        playbackException.errorCodeName.contains("FORMAT_UNSUPPORTED") ||
            playbackException.errorCodeName.contains("PARSING_CONTAINER_UNSUPPORTED") -> {
            NerdyError(
                code = "FORMAT_UNSUPPORTED",
                title = "Stream format is not supported",
                message = "This device cannot play the format returned by the provider.",
                action = "Choose another stream or ask the provider for a compatible format.",
                false,
            )
        }
        // Code 4003, or a name containing DECODING_FORMAT that the branches above did not catch,
        // returns the shared decoder error that classify also uses for the device checks.
        playbackException.errorCode == 4003 ||
            playbackException.errorCodeName.contains("DECODING_FORMAT") -> {
            NerdyErrorClassifier.videoDecoderFailure()
        }
        else -> null
    }
}

/**
 * First tries "HTTP" followed by optional spaces and three digits, then "status" followed by "=",
 * ":" or spaces. For example, "HTTP 404" gives 404 and "status=503" gives 503. Word boundaries
 * reject four-digit runs such as "HTTP 5030". No range check is applied, so "HTTP 999" yields 999.
 */
internal fun httpStatusFromText(message: String): Int? {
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
 * Needs "empty" plus one content word, all matched case-insensitively. "Empty series list"
 * matches, while "empty response" does not. Because this is a substring search, "movie" also
 * matches "movies".
 */
internal fun looksLikeEmptyVodResponse(message: String): Boolean =
    message.contains("empty", ignoreCase = true) &&
        (message.contains("vod", ignoreCase = true) ||
            message.contains("movie", ignoreCase = true) ||
            message.contains("series", ignoreCase = true) ||
            message.contains("tv show", ignoreCase = true) ||
            message.contains("titles", ignoreCase = true))

/**
 * Passes only for a top-level PlaybackException, when sdkInt reaches minApiLevel and
 * PlaybackRuntimeConfig reports a matching device. After that, code 4003 alone is enough;
 * otherwise the text markers decide.
 */
internal fun isFireTvMediaTekDecoderFailure(
    throwable: Throwable?,
    sdkInt: Int,
    minApiLevel: Int,
): Boolean {
    if (throwable !is PlaybackException) return false
    // A negative minimum is treated as 0. For example, minApiLevel -5 becomes 0, so any
    // non-negative sdkInt passes.
    if (sdkInt < minApiLevel.coerceAtLeast(0)) return false
    if (!PlaybackRuntimeConfig.isFireTvOrMediaTekDevice()) return false

    if (throwable.errorCode == 4003) return true

    // Builds one string from the code name, the sanitized top message, and each cause's class name
    // and raw message, so a marker in any layer of the chain is found.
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

    // Any single marker is enough, except MediaCodecVideoRenderer, which also needs avc somewhere
    // in the same text.
    return diagnostic.contains("OMX.MTK", ignoreCase = true) ||
        diagnostic.contains("MtkOmx", ignoreCase = true) ||
        diagnostic.contains("DecoderErrorFatal", ignoreCase = true) ||
        diagnostic.contains("VPUD", ignoreCase = true) ||
        (diagnostic.contains("MediaCodecVideoRenderer", ignoreCase = true) &&
            diagnostic.contains("avc", ignoreCase = true))
}

/**
 * Requires the top throwable to be a PlaybackException with ERROR_CODE_TIMEOUT on a device that
 * PlaybackRuntimeConfig reports as Amlogic, behind the same sdk gate as the MediaTek check. Causes
 * are not inspected.
 */
internal fun isAmlogicDecoderWedgeTimeout(
    throwable: Throwable?,
    sdkInt: Int,
    minApiLevel: Int,
): Boolean {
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
 * Replaces every http or https URL, up to the next whitespace, with "stream URL", collapses
 * whitespace runs to one space, trims, and keeps at most 280 characters. Null gives an empty
 * string. The replacement happens before truncation, so the 280-character cut never splits a URL.
 */
internal fun sanitizeErrorMessage(message: String?): String =
    message
        ?.replace(Regex("https?://\\S+"), "stream URL")
        ?.replace(Regex("\\s+"), " ")
        ?.trim()
        ?.take(280)
        .orEmpty()

/**
 * A null message gives an empty string, which callers pair with ifBlank or a fallback.
 */
internal fun Throwable.safeMessage(): String =
    sanitizeErrorMessage(message)

/**
 * Null, empty or whitespace-only input returns the fallback. For example, "   " sanitizes to ""
 * and yields the fallback text.
 */
internal fun sanitizedOr(message: String?, fallback: String): String =
    sanitizeErrorMessage(message).ifBlank { fallback }
