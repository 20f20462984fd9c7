package com.nordavex.nerdypopcorn.player

import android.net.Uri
import s4.DataSpec
import s4.InvalidResponseCodeException
import java.io.IOException
import java.net.URI
import java.security.MessageDigest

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

internal fun String.isHlsManifest(): Boolean = runCatching {
    val uri = URI(this)
    uri.path?.endsWith("", ignoreCase = true) == true || uri.rawQuery.hasOutputOrFormatParameter()
}.getOrDefault(false)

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
    val signature = URI(this).rawQuery.orEmpty()
        .split('&')
        .filter(String::isSignedEdgeParameter)
        .sorted()
        .joinToString("&")
    val digest = MessageDigest.getInstance("SHA-256")
        .digest("${manifestIdentity()}?$signature".toByteArray())
        .take(8)
        .joinToString("") { byte -> "".format(byte) }
    return "${manifestIdentity()}#${digest}"
}

internal fun String.hostOrNull(): String? = runCatching { URI(this).host }.getOrNull()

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
    val base = toString().substringBefore('?').substringBefore('#')
    val fragment = rawFragment?.let { "#$it" }.orEmpty()
    return buildString {
        append(base)
        query?.takeIf(String::isNotBlank)?.let {
            append('?')
            append(it)
        }
        append(fragment)
    }
}

private const val HTTP_FORBIDDEN = 403
private const val HTTP_REDIRECT_START = 300
private const val HTTP_REDIRECT_END = 399
private const val PRAGMA_HEADER = "Pragma"
private const val CACHE_CONTROL_HEADER = "Cache-Control"
private const val CACHE_BYPASS_VALUE = "no-cache, max-age=0"
private const val NO_CACHE_VALUE = "no-cache"
private const val HLS_ORIGIN_RENEWAL_NONCE_PARAMETER = ""
private const val HLS_QUERY_PREFIX = ""
