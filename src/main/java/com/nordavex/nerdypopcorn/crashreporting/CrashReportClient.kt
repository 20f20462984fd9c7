package com.nordavex.nerdypopcorn.crashreporting

import java.util.Collections

class CrashReportClient(
    private val baseUrl: String = "",
) {
    /**
     * Always succeeds with an empty set, so no report is ever marked as accepted, whatever is
     * passed in.
     */
    fun upload(
        identity: CrashReportIdentity,
        reports: List<CrashReport>,
    ): Result<Set<String>> = Result.success(Collections.emptySet())

    private companion object {
        const val NETWORK_TIMEOUT_MILLIS = 5000
    }
}
