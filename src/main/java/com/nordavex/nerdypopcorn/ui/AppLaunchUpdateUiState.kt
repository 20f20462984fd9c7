/*
 * Models the launch-time app update flow as a closed set of states: idle, checking, dismissed, an
 * available update, download progress, a downloaded APK file ready to install, or an error.
 */
package com.nordavex.nerdypopcorn.ui

import com.nordavex.nerdypopcorn.data.AppUpdateDownloadProgress
import com.nordavex.nerdypopcorn.data.AppUpdateInfo
import java.io.File

sealed interface AppLaunchUpdateUiState {
    data object Idle : AppLaunchUpdateUiState
    data object Checking : AppLaunchUpdateUiState
    data object Dismissed : AppLaunchUpdateUiState
    data class Available(val update: AppUpdateInfo) : AppLaunchUpdateUiState
    data class Downloading(
        val update: AppUpdateInfo,
        val progress: AppUpdateDownloadProgress,
    ) : AppLaunchUpdateUiState

    data class ReadyToInstall(
        val update: AppUpdateInfo,
        val apkFile: File,
    ) : AppLaunchUpdateUiState

    /**
     * The update is nullable, so an error can be reported without any update details.
     */
    data class Error(
        val update: AppUpdateInfo?,
        val message: String,
    ) : AppLaunchUpdateUiState
}
