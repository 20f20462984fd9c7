/*
 * Writes one info log line per distinct diagnostic source tag. It reports the user agent only as
 * custom or npp and lists header names without their values.
 */
package com.nordavex.nerdypopcorn.xtream

import com.nordavex.nerdypopcorn.data.DataUtils
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap

/**
 * Logs one line per diagnostic source tag, with header names but never header values.
 */
object ProviderRequestIdentityDiagnostics {
    private const val TAG = "ProviderRequestIdentity"
    /**
     * Thread-safe set: add returns false for a tag already present, so concurrent applyTo calls
     * log each tag once. Entries are never removed.
     */
    private val loggedSourceTags = Collections.newSetFromMap(ConcurrentHashMap<String, Boolean>())

    fun logOnce(identity: ProviderRequestIdentity) {
        if (!loggedSourceTags.add(identity.diagnosticSourceTag)) {
            return
        }
        val custom = !identity.userAgent.isNullOrBlank()
        DataUtils.appendStringAndLogInfo(
            StringBuilder(
                "provider_request_identity source=" +
                    identity.diagnosticSourceTag +
                    " userAgent=" +
                    (if (custom) "custom" else "npp") +
                    " headerNames="
            ),
            identity.headerNames.joinToString(prefix = "[", postfix = "]"),
            TAG,
        )
    }
}
