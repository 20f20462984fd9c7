/*
 * Update contract: checks for the latest app update, downloads it with suspend progress callbacks,
 * then hands the file to the installer.
 */
package com.nordavex.nerdypopcorn.data

import android.content.Context
import java.io.File

interface AppUpdateRepository {
    suspend fun downloadUpdate(
        context: Context,
        updateInfo: AppUpdateInfo,
        onProgress: suspend (AppUpdateDownloadProgress) -> Unit,
    ): Result<File>

    suspend fun latestUpdate(): Result<AppUpdateInfo?>

    fun launchInstaller(context: Context, file: File): Result<Unit>
}
