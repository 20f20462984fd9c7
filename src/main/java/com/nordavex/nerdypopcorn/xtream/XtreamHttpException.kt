/*
 * IllegalStateException that also carries the response code, endpoint type and optional retryAfter
 * text.
 */
package com.nordavex.nerdypopcorn.xtream

class XtreamHttpException(
    val responseCode: Int,
    val endpointType: String,
    val retryAfter: String?,
    message: String
) : IllegalStateException(message)
