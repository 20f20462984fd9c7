/*
 * Carries an upload outcome and version; the profile link defaults to null and localOnly to false.
 */
package com.nordavex.nerdypopcorn.data

data class ManagedSetupSnapshotUploadResult(
    val uploaded: Boolean,
    val currentVersion: Int,
    val managedProfile: ManagedSetupProfileLink? = null,
    val localOnly: Boolean = false,
)
