/*
 * Models each stage of the app update flow as one sealed state, from idle and checking through
 * download progress to an APK ready to install.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.data.AppUpdateDownloadProgress
import com.nordavex.nerdypopcorn.data.AppUpdateInfo

import java.io.File

internal sealed interface AppUpdateUiState {
    data object Idle : AppUpdateUiState
    data object Checking : AppUpdateUiState
    data object UpToDate : AppUpdateUiState
    data class Error(val message: String) : AppUpdateUiState
    data class Available(
        val update: AppUpdateInfo,
    ) : AppUpdateUiState

    data class Downloading(
        val update: AppUpdateInfo,
        val progress: AppUpdateDownloadProgress,
    ) : AppUpdateUiState

    /**
     * Keeps the update info beside the downloaded file, so the install step still has the update
     * it came from.
     */
    data class ReadyToInstall(
        val update: AppUpdateInfo,
        val apkFile: File,
    ) : AppUpdateUiState
}
