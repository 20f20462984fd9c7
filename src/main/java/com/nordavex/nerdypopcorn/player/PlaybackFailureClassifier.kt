/*
 * Maps a playback Throwable to a failure reason and a disposition. classify checks the provider
 * HTTP status first, including an expiry test against the link's refresh time. Only when no status
 * rule matches does classifyMedia3Failure walk the cause chain, matching Media3 error code names
 * and exception types in a fixed order. Three small builders attach the disposition (retryable,
 * terminal or provider-session recovery), and each one keeps the HTTP status.
 */
package com.nordavex.nerdypopcorn.player

import androidx.media3.exoplayer.drm.DrmSession.DrmSessionException
import androidx.media3.common.ParserException
import androidx.media3.exoplayer.source.BehindLiveWindowException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.net.UnknownServiceException
import java.util.concurrent.TimeoutException
import javax.net.ssl.SSLException

internal object PlaybackFailureClassifier {
    fun classify(
        error: Throwable,
        providerHttpStatus: Int? = error.providerHttpStatus(),
        refreshAfterMs: Long? = null,
        nowMs: Long = System.currentTimeMillis(),
    ): PlaybackFailureClassification {
        // A 401 or 403 counts as an expired link only when a refresh time is known and already
        // reached. For example, refreshAfterMs 1000 with nowMs 2000 is expired, while null or 3000
        // falls through to the status rules below.
        val expired = providerHttpStatus in setOf(401, 403) && refreshAfterMs?.let { it <= nowMs } == true
        if (expired) {
            return PlaybackFailureClassification(
                reason = PlaybackFailureReason.ExpiredPlaylistLink,
                disposition = PlaybackFailureDisposition.Terminal,
                httpStatus = providerHttpStatus,
            )
        }

        // Status rules run before any exception inspection, so a 403 is treated as a provider
        // rejection even if the cause chain also holds, say, an SSL error.
        return when {
            // 403 and 407 get ProviderSessionRecovery, which allows recovery but not fallback.
            providerHttpStatus == 403 || providerHttpStatus == 407 -> retryableProviderRejection(
                providerHttpStatus,
            )
            providerHttpStatus == 401 -> terminal(
                reason = PlaybackFailureReason.HttpAuthentication,
                providerHttpStatus = providerHttpStatus,
            )
            // 509 must stay above the 500..599 range; otherwise it would be retried as a generic
            // server error instead of ending playback.
            providerHttpStatus == 509 -> terminal(
                reason = PlaybackFailureReason.ProviderLimit,
                providerHttpStatus = providerHttpStatus,
            )
            providerHttpStatus in 500..599 -> retryable(
                reason = PlaybackFailureReason.HttpServer,
                providerHttpStatus = providerHttpStatus,
            )
            else -> classifyMedia3Failure(
                error = error,
                providerHttpStatus = providerHttpStatus,
            )
        }
    }

    /**
     * One error can match several rules and the first match wins, so branch order matters.
     * Anything unmatched, including a PlaybackException with an unlisted code, is retried as
     * Unknown.
     */
    private fun classifyMedia3Failure(
        error: Throwable,
        providerHttpStatus: Int?,
    ): PlaybackFailureClassification {
        // Taken from the first PlaybackException in the chain. When there is none, the name is
        // empty and every name test below fails, leaving only the cause-type tests.
        val errorCodeName = error.playbackErrorCodeName()
        val parserException = error.firstCauseOrNull<ParserException>()

        return when {
            // Falling behind the live window is checked first and retried rather than treated as
            // fatal.
            error.hasCause<BehindLiveWindowException>() ||
                errorCodeName == "ERROR_CODE_BEHIND_LIVE_WINDOW" -> retryable(
                reason = PlaybackFailureReason.BehindLiveWindow,
                providerHttpStatus = providerHttpStatus,
            )
            // Any DRM error code name, or a DRM session error anywhere in the cause chain, ends playback.
            errorCodeName.startsWith(prefix = "ERROR_CODE_DRM_", ignoreCase = false) ||
                error.hasCause<DrmSessionException>() -> terminal(
                reason = PlaybackFailureReason.Drm,
                providerHttpStatus = providerHttpStatus,
            )
            errorCodeName == "ERROR_CODE_IO_CLEARTEXT_NOT_PERMITTED" ||
                error.hasCause<UnknownServiceException>() -> terminal(
                reason = PlaybackFailureReason.CleartextBlocked,
                providerHttpStatus = providerHttpStatus,
            )
            // Malformed content must be tested before the unsupported branch, whose
            // parserException != null test would otherwise capture it too.
            errorCodeName.contains(other = "PARSING_MANIFEST_MALFORMED") ||
                errorCodeName.contains(other = "PARSING_CONTAINER_MALFORMED") ||
                parserException?.contentIsMalformed == true -> terminal(
                reason = PlaybackFailureReason.SourceMalformed,
                providerHttpStatus = providerHttpStatus,
            )
            // Any remaining parser failure is treated as an unsupported format.
            errorCodeName.contains(other = "FORMAT_UNSUPPORTED") ||
                errorCodeName.contains(other = "PARSING_CONTAINER_UNSUPPORTED") ||
                parserException != null -> terminal(
                reason = PlaybackFailureReason.FormatUnsupported,
                providerHttpStatus = providerHttpStatus,
            )
            // Decoder failures, including reclaimed decoder resources, are retried on the same
            // stream.
            errorCodeName == "ERROR_CODE_DECODING_FAILED" ||
                errorCodeName == "ERROR_CODE_DECODING_RESOURCES_RECLAIMED" -> retryable(
                reason = PlaybackFailureReason.Decoder,
                providerHttpStatus = providerHttpStatus,
            )
            // SSL failures end playback, while the timeout and DNS failures below are retried.
            error.hasCause<SSLException>() -> terminal(
                reason = PlaybackFailureReason.Ssl,
                providerHttpStatus = providerHttpStatus,
            )
            error.hasCause<SocketTimeoutException>() ||
                error.hasCause<TimeoutException>() -> retryable(
                reason = PlaybackFailureReason.NetworkTimeout,
                providerHttpStatus = providerHttpStatus,
            )
            error.hasCause<UnknownHostException>() -> retryable(
                reason = PlaybackFailureReason.NetworkDns,
                providerHttpStatus = providerHttpStatus,
            )
            else -> retryable(
                reason = PlaybackFailureReason.Unknown,
                providerHttpStatus = providerHttpStatus,
            )
        }
    }

    /**
     * Reached only for HTTP 403 and 407.
     */
    private fun retryableProviderRejection(providerHttpStatus: Int?): PlaybackFailureClassification =
        PlaybackFailureClassification(
            reason = PlaybackFailureReason.ProviderSessionRejected,
            disposition = PlaybackFailureDisposition.ProviderSessionRecovery,
            httpStatus = providerHttpStatus,
        )

    /**
     * RetryExistingStream is the only disposition for which allowsFallback is true.
     */
    private fun retryable(
        reason: PlaybackFailureReason,
        providerHttpStatus: Int?,
    ): PlaybackFailureClassification =
        PlaybackFailureClassification(
            reason = reason,
            disposition = PlaybackFailureDisposition.RetryExistingStream,
            httpStatus = providerHttpStatus,
        )

    private fun terminal(
        reason: PlaybackFailureReason,
        providerHttpStatus: Int?,
    ): PlaybackFailureClassification =
        PlaybackFailureClassification(
            reason = reason,
            disposition = PlaybackFailureDisposition.Terminal,
            httpStatus = providerHttpStatus,
        )
}
