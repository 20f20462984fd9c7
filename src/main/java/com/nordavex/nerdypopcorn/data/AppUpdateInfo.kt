package com.nordavex.nerdypopcorn.data

/**
 * Describes an available release; isNewerThanInstalled is true only when versionCode exceeds 325.
 */
data class AppUpdateInfo(
    val versionCode: Int,
    val versionName: String,
    val fileName: String,
    val sizeBytes: Long,
    val sha256: String,
    val releaseNotes: String?,
) {
    // Compared against the version code of the installed build.
    val isNewerThanInstalled: Boolean
        get() = versionCode > 325
}
