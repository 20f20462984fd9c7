/*
 * Thrown when an approved update is superseded, and the coordinator turns it back into Available.
 */
package com.nordavex.nerdypopcorn.data

class ManagedSetupApprovalChanged(
    val latestVersion: Int,
    val latestProfileId: String? = null,
    val playlistSummary: String? = null,
) : IllegalStateException(
    "The saved setup changed again. Review the latest update before applying it.",
)
