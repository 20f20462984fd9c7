/*
 * Decides whether a load error should skip Media3's own retries: a 403 or 407 found in the
 * exception's cause chain, or a Terminal disposition from PlaybackFailureClassifier, is enough.
 */
@file:JvmName("ProviderLoadErrorHandlingPolicyKt")

package com.nordavex.nerdypopcorn.player

import java.io.IOException
import androidx.media3.datasource.HttpDataSource.InvalidResponseCodeException

fun shouldSkipMedia3Retry(error: IOException): Boolean {
    return shouldBypassMedia3Retry(error) || PlaybackFailureClassifier.classify(error).disposition == PlaybackFailureDisposition.Terminal
}

fun shouldBypassMedia3Retry(error: IOException): Boolean {
    return error.providerHttpStatus().isProviderSessionRejection()
}

/**
 * Returns the code of the first InvalidResponseCodeException found along the cause chain,
 * unchecked against any range, or null if none is found.
 */
fun Throwable?.providerHttpStatus(): Int? {
    var current: Throwable? = this
    while (current != null) {
        if (current is InvalidResponseCodeException) {
            return current.responseCode
        }
        current = current.cause
    }
    return null
}

fun Int?.isProviderSessionRejection(): Boolean {
    return this == 403 || this == 407
}
