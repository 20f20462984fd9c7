/*
 * A trigger plus an optional approved version and profile id.
 */
package com.nordavex.nerdypopcorn.data

data class ManagedSetupPullRequest(
    val trigger: String,
    val approvedVersion: Int? = null,
    val approvedProfileId: String? = null,
)
