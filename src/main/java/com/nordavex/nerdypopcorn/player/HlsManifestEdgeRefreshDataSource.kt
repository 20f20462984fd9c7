/*
 * Serves media requests by sending URLs that isHlsManifest accepts through a manifest upstream and
 * all others through a standard upstream. A manifest open that fails is retried recursively: a 3xx
 * response with a Location header is followed by hand for up to three hops, and other failures may
 * be reopened against an origin URL with a time-based nonce and cache-bypass headers. Redirects
 * and successful manifest opens are recorded in a registry shared with other sources. After open,
 * read, getUri and getResponseHeaders delegate to whichever upstream succeeded, and close clears
 * that state so the instance can be opened again.
 */
package com.nordavex.nerdypopcorn.player

import android.net.Uri
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.DataSpec
import androidx.media3.datasource.TransferListener
import java.io.IOException
import androidx.media3.datasource.HttpDataSource.InvalidResponseCodeException
import java.net.URI
import java.security.MessageDigest

/**
 * Holds at most one active upstream at a time; the registry is passed in rather than created here
 * so several sources can share one.
 */
internal class HlsManifestEdgeRefreshDataSource(
    private val manifestUpstream: DataSource,
    private val standardUpstream: DataSource,
    private val redirects: HlsManifestEdgeRefreshRegistry,
) : DataSource {
    /**
     * Upstream used by the last successful open; null before open, after close and after a failed
     * manifest open.
     */
    private var activeUpstream: DataSource? = null
    /**
     * Lets close skip closing an upstream whose open never succeeded.
     */
    private var activeUpstreamOpen = false
    /**
     * The upstream's final URI after any redirects it followed itself, or the requested URI when
     * the upstream reports none.
     */
    private var reportedUri: Uri? = null

    /**
     * Listeners go to both upstreams because either one may serve the next open.
     */
    override fun addTransferListener(transferListener: TransferListener) {
        manifestUpstream.addTransferListener(transferListener)
        standardUpstream.addTransferListener(transferListener)
    }

    override fun open(dataSpec: DataSpec): Long {
        val requestUrl = dataSpec.uri.toString()
        return if (requestUrl.isHlsManifest()) {
            openManifest(dataSpec)
        } else {
            openStandard(dataSpec)
        }
    }

    /**
     * requireNotNull throws IllegalArgumentException when nothing is open, including after close
     * or after a failed manifest open.
     */
    override fun read(buffer: ByteArray, offset: Int, length: Int): Int =
        requireNotNull(activeUpstream) { "read before open" }.read(buffer, offset, length)

    override fun getUri(): Uri? = reportedUri

    override fun getResponseHeaders(): Map<String, List<String>> = activeUpstream?.responseHeaders.orEmpty()

    /**
     * All three fields are reset so a later open starts from a clean state.
     */
    override fun close() {
        if (activeUpstreamOpen) activeUpstream?.close()
        activeUpstream = null
        activeUpstreamOpen = false
        reportedUri = null
    }

    private fun openManifest(initialSpec: DataSpec): Long {
        val initialRequest = initialSpec.uri.toString()
        return openManifestHop(
            dataSpec = initialSpec,
            proxyRequest = initialRequest,
            hops = 0,
            renewedFromProxyRequest = null,
            forceOriginRenewal = false,
        )
    }

    /**
     * proxyRequest is the URL the chain started from, used as the redirect key and as the
     * candidate origin for renewal; hops counts followed redirects since the last renewal;
     * renewedFromProxyRequest is the rejected edge URL, set only on renewal attempts;
     * forceOriginRenewal is true once a renewal has been made, so shouldRenewInitialHlsOrigin
     * refuses a second initial-origin renewal.
     */
    private fun openManifestHop(
        dataSpec: DataSpec,
        proxyRequest: String,
        hops: Int,
        renewedFromProxyRequest: String?,
        forceOriginRenewal: Boolean,
    ): Long {
        return try {
            val opened = manifestUpstream.open(dataSpec)
            activeUpstream = manifestUpstream
            activeUpstreamOpen = true
            val upstreamUri = manifestUpstream.uri ?: dataSpec.uri
            reportedUri = upstreamUri
            val requestedUrl = dataSpec.uri.toString()
            val finalUrl = upstreamUri.toString()
            // Called after every successful open, including each redirect hop and each renewal,
            // with both the requested URL and the URL the upstream ended on.
            redirects.recordSuccessfulManifest(requestedUrl, finalUrl)
            if (renewedFromProxyRequest != null) {
                LivePlaybackDiagnostics.logHlsManifestEdgeRefresh(
                    phase = "renewal_resolved",
                    rejectedEdgeUri = renewedFromProxyRequest,
                    renewalOriginUri = proxyRequest,
                    resolvedUri = finalUrl,
                )
            }
            opened
        } catch (error: IOException) {
            // The failed upstream is closed before any retry reuses it, and runCatching keeps a
            // close failure from hiding the original error.
            closeFailedManifestOpen()
            val attemptedUrl = dataSpec.uri.toString()
            val standardRedirect = hlsManifestRedirectLocation(error, attemptedUrl)
            // With hops starting at 0, three redirects raise it to 3; a fourth redirect fails the
            // check and falls through to the renewal logic below.
            if (standardRedirect != null && hops < MAX_MANIFEST_REDIRECT_HOPS) {
                val redirectedUrl = standardRedirect.withoutHlsOriginRenewalNonce()
                // The redirect target is keyed by proxyRequest, the start of the chain, not by the
                // hop that answered with the redirect.
                redirects.recordRedirect(proxyRequest, redirectedUrl)
                return openManifestHop(
                    dataSpec = dataSpec.buildUpon().setUri(Uri.parse(redirectedUrl)).build(),
                    proxyRequest = proxyRequest,
                    hops = hops + 1,
                    renewedFromProxyRequest = renewedFromProxyRequest,
                    forceOriginRenewal = forceOriginRenewal,
                )
            }

            val rejectedOrigin = redirects.originForRejectedEdge(attemptedUrl, error)
            val canUseInitialOrigin =
                shouldRenewInitialHlsOrigin(
                    requestUri = attemptedUrl,
                    renewalOrigin = proxyRequest,
                    error = error,
                    recoveryAttempted = forceOriginRenewal,
                )
            // An origin the registry knows for this rejected edge wins; otherwise the initial URL
            // is used only when shouldRenewInitialHlsOrigin allows it, and if neither applies the
            // original IOException is rethrown.
            val originUrl = rejectedOrigin ?: if (canUseInitialOrigin) proxyRequest else throw error
            LivePlaybackDiagnostics.logHlsManifestEdgeRefresh(
                phase = if (canUseInitialOrigin) "origin_renewal_started" else "renewal_started",
                rejectedEdgeUri = attemptedUrl,
                renewalOriginUri = originUrl,
                resolvedUri = null,
            )
            // The renewal starts a fresh chain with hops reset to 0 and the origin as
            // proxyRequest, and keeps the rejected edge URL for the renewal_resolved log.
            openManifestHop(
                dataSpec = dataSpec.asHlsOriginRenewalRequest(originUrl),
                proxyRequest = originUrl,
                hops = 0,
                renewedFromProxyRequest = attemptedUrl,
                forceOriginRenewal = true,
            )
        }
    }

    /**
     * No retry happens here: an open failure propagates and leaves the three fields unchanged.
     */
    private fun openStandard(dataSpec: DataSpec): Long {
        val opened = standardUpstream.open(dataSpec)
        activeUpstream = standardUpstream
        activeUpstreamOpen = true
        reportedUri = standardUpstream.uri ?: dataSpec.uri
        return opened
    }

    private fun closeFailedManifestOpen() {
        runCatching { manifestUpstream.close() }
        activeUpstream = null
        activeUpstreamOpen = false
        reportedUri = null
    }

    private companion object {
        const val MAX_MANIFEST_REDIRECT_HOPS = 3
    }
}

internal fun DataSpec.asHlsOriginRenewalRequest(originUri: String): DataSpec =
    buildUpon()
        .setUri(Uri.parse(hlsOriginRenewalUri(originUri, System.nanoTime())))
        .setHttpRequestHeaders(
            buildMap {
                putAll(
                    httpRequestHeaders
                        .filterKeys { !it.equals(CACHE_CONTROL_HEADER, ignoreCase = true) && !it.equals(PRAGMA_HEADER, ignoreCase = true) },
                )
                put(CACHE_CONTROL_HEADER, CACHE_BYPASS_VALUE)
                put(PRAGMA_HEADER, NO_CACHE_VALUE)
            },
        )
        .build()

fun hlsManifestRedirectLocation(error: IOException, requestUri: String): String? {
    val exception = findInvalidResponseCodeException(error)
        ?: return null
    if (exception.responseCode !in HTTP_REDIRECT_START..HTTP_REDIRECT_END) return null

    val location = exception.headerFields.entries.firstOrNull { (key, _) ->
        key.equals("Location", ignoreCase = true)
    }?.value?.firstOrNull()?.takeIf(String::isNotBlank) ?: return null

    return runCatching { URI(requestUri).resolve(location).toString() }.getOrNull()
}

// Walks the cause chain looking for an HTTP response code failure.
private fun findInvalidResponseCodeException(error: Throwable?): InvalidResponseCodeException? =
    generateSequence(error) { it.cause }
        .filterIsInstance<InvalidResponseCodeException>()
        .firstOrNull()

/**
 * An input that URI cannot parse counts as not a manifest.
 */
internal fun String.isHlsManifest(): Boolean = runCatching {
    val uri = URI(this)
    uri.path?.endsWith("", ignoreCase = true) == true || uri.rawQuery.hasOutputOrFormatParameter()
}.getOrDefault(false)

/**
 * A null query counts as empty; each piece splits at its first '=', and a piece without '=' gets
 * an empty value.
 */
private fun String?.hasOutputOrFormatParameter(): Boolean = orEmpty()
    .split('&')
    .any { parameter ->
        val name = parameter.substringBefore('=').orEmpty()
        val value = parameter.substringAfter('=', "")
        (name.equals("output", ignoreCase = true) || name.equals("format", ignoreCase = true)) &&
            value.equals("", ignoreCase = true)
    }

internal fun String.manifestIdentity(): String = URI(this).run {
    URI(scheme, rawAuthority, rawPath, null, null).toString()
}

// Identifies a signed edge URL by its manifest plus a short hash of its sorted signing parameters.
internal fun String.signedTokenIdentity(): String {
    // Sorting makes the identity independent of the order of the signing parameters in the URL.
    val signature = URI(this).rawQuery.orEmpty()
        .split('&')
        .filter(String::isSignedEdgeParameter)
        .sorted()
        .joinToString("&")
    // Only the first 8 bytes of the SHA-256 digest are kept.
    val digest = MessageDigest.getInstance("SHA-256")
        .digest("${manifestIdentity()}?$signature".toByteArray())
        .take(8)
        .joinToString("") { byte -> "".format(byte) }
    return "${manifestIdentity()}#${digest}"
}

internal fun String.hostOrNull(): String? = runCatching { URI(this).host }.getOrNull()

/**
 * Blank pieces and signing parameters are removed, so ?token=a&q=1 becomes ?q=1, and the '?' is
 * dropped when nothing remains.
 */
internal fun String.withoutSignedEdgeQuery(): String {
    val uri = URI(this)
    return uri.withRawQuery(
        uri.rawQuery.orEmpty()
            .split('&')
            .filter { it.isNotBlank() && !it.isSignedEdgeParameter() }
            .joinToString("&")
            .takeIf(String::isNotBlank),
    )
}

/**
 * The name is the text before the first '=', trimmed and compared in any letter case; a piece
 * without '=' is compared as a whole.
 */
private fun String.isSignedEdgeParameter(): Boolean =
    substringBefore('=').trim().let {
        it.equals("token", ignoreCase = true) ||
            it.equals("", ignoreCase = true) ||
            it.equals("signature", ignoreCase = true) ||
            it.equals("auth", ignoreCase = true) ||
            it.equals("expires", ignoreCase = true) ||
            it.equals("expiry", ignoreCase = true) ||
            it.equals("expiration", ignoreCase = true) ||
            it.equals("exp", ignoreCase = true)
    }

/**
 * The receiver's non-blank parameters come first, then the token source's parameters selected by
 * HLS_QUERY_PREFIX. distinct compares whole name=value pieces, so one name with two different
 * values keeps both.
 */
internal fun String.withHlsRefreshParametersFrom(tokenSource: String): String {
    val originUri = URI(this)
    val tokenUri = URI(tokenSource)
    val signedParameters = originUri.rawQuery.orEmpty()
        .split('&')
        .filter(String::isNotBlank)
    val tokenParameters = tokenUri.rawQuery.orEmpty()
        .split('&')
        .filter { it.startsWith(HLS_QUERY_PREFIX, ignoreCase = true) }
    val query = (signedParameters + tokenParameters).distinct().joinToString("&").takeIf(String::isNotBlank)
    return originUri.withRawQuery(query)
}

fun shouldRenewInitialHlsOrigin(
    requestUri: String,
    renewalOrigin: String,
    error: IOException,
    recoveryAttempted: Boolean,
): Boolean = !recoveryAttempted && error.providerHttpStatus() == HTTP_FORBIDDEN &&
    requestUri.manifestIdentity() == renewalOrigin.manifestIdentity()

fun String.withoutHlsOriginRenewalNonce(): String {
    val query = URI(this).rawQuery.orEmpty().split('&').filter { parameter ->
        parameter.isNotBlank() && !parameter.substringBefore('=').equals(
            HLS_ORIGIN_RENEWAL_NONCE_PARAMETER,
            ignoreCase = true,
        )
    }.joinToString("&").takeIf(String::isNotBlank)
    return URI(this).withRawQuery(query)
}

/**
 * The nonce's decimal value is always appended last, so the resulting query is never empty.
 */
fun hlsOriginRenewalUri(originUri: String, nonce: Long): String {
    val uri = URI(originUri)
    val queryParameters = uri.rawQuery.orEmpty()
        .split('&')
        .filter { parameter ->
            parameter.isNotBlank() &&
                !parameter.substringBefore('=').equals(
                    HLS_ORIGIN_RENEWAL_NONCE_PARAMETER,
                    ignoreCase = true,
                )
        }
    val query = (queryParameters + nonce.toString()).joinToString("&")
    return uri.withRawQuery(query)
}

// Replaces the query of the URI while keeping everything before it and the fragment.
private fun URI.withRawQuery(query: String?): String {
    // The base is cut from the string form at the first '?' and then at the first '#'.
    val base = toString().substringBefore('?').substringBefore('#')
    val fragment = rawFragment?.let { "#$it" }.orEmpty()
    return buildString {
        append(base)
        // A null or blank query drops the '?' entirely.
        query?.takeIf(String::isNotBlank)?.let {
            append('?')
            append(it)
        }
        append(fragment)
    }
}

private const val HTTP_FORBIDDEN = 403
/**
 * The range is inclusive, so a 304 also counts, but only when it carries a Location header.
 */
private const val HTTP_REDIRECT_START = 300
private const val HTTP_REDIRECT_END = 399
private const val PRAGMA_HEADER = "Pragma"
private const val CACHE_CONTROL_HEADER = "Cache-Control"
private const val CACHE_BYPASS_VALUE = "no-cache, max-age=0"
private const val NO_CACHE_VALUE = "no-cache"
private const val HLS_ORIGIN_RENEWAL_NONCE_PARAMETER = ""
private const val HLS_QUERY_PREFIX = ""
