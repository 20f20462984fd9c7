/*
 * Shows the app-update rows of a TV settings screen and runs a small state machine: check for a
 * release, download it with progress, then hand the APK to the installer. AppUpdateSettingsRows
 * keeps an AppUpdateUiState and a pending focus target. Each repository result replaces the whole
 * state and queues which button should take focus. A LaunchedEffect then moves focus after a short
 * delay. The private extensions at the end turn the state, the progress and any errors into button
 * labels and status text.
 */
package com.nordavex.nerdypopcorn.ui.screens

import android.util.Log
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.LocalContext
import androidx.tv.material3.Button
import androidx.tv.material3.Text
import com.nordavex.nerdypopcorn.data.AppUpdateDownloadProgress
import com.nordavex.nerdypopcorn.data.AppUpdateInfo
import com.nordavex.nerdypopcorn.data.AppUpdateRepository
import com.nordavex.nerdypopcorn.ui.focus.requestFocusSafely
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Composable
fun AppUpdateSettingsRows(
    appUpdateRepository: AppUpdateRepository,
    actionFocusRequester: () -> FocusRequester,
) {
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    // Starts at Idle. Each transition assigns a new state object, and recomposition uses it to
    // pick the labels and the optional second row.
    var updateState by remember { mutableStateOf<AppUpdateUiState>(AppUpdateUiState.Idle) }
    var pendingFocusTarget by remember { mutableStateOf<AppUpdateFocusTarget?>(null) }
    // The caller supplies the primary requester, and it is fetched on every recomposition. The
    // secondary requester is remembered here and attached to whichever of Download or Install is
    // currently shown.
    val primaryFocusRequester = actionFocusRequester()
    val secondaryFocusRequester = remember { FocusRequester() }

    // Only records the target. The real focus request waits for the LaunchedEffect, because the
    // target button may not be composed yet.
    fun requestUpdateFocus(target: AppUpdateFocusTarget) {
        pendingFocusTarget = target
    }

    fun downloadAndInstall(update: AppUpdateInfo) {
        scope.launch {
            // Seeds 0 of update.sizeBytes so the progress row appears before the first progress
            // callback arrives.
            updateState = AppUpdateUiState.Downloading(
                update = update,
                progress = AppUpdateDownloadProgress(downloadedBytes = 0L, totalBytes = update.sizeBytes),
            )
            appUpdateRepository.downloadUpdate(context.applicationContext, update) { progress ->
                withContext(Dispatchers.Main.immediate) {
                    updateState = AppUpdateUiState.Downloading(update, progress)
                }
            }.onSuccess { apkFile ->
                updateState = AppUpdateUiState.ReadyToInstall(update, apkFile)
                // Focuses the Install button that replaces the progress row.
                requestUpdateFocus(AppUpdateFocusTarget.Secondary)
            }.onFailure { error ->
                updateState = AppUpdateUiState.Error(error.cleanUpdateMessage("Unable to download the APK"))
                // Focuses the primary button, which now reads "Retry".
                requestUpdateFocus(AppUpdateFocusTarget.Primary)
            }
        }
    }

    fun checkForUpdate() {
        // Set synchronously before launching, so the primary button disables at once and a second
        // press cannot start a parallel check.
        updateState = AppUpdateUiState.Checking
        scope.launch {
            appUpdateRepository.latestUpdate()
                .onSuccess { update ->
                    updateState = if (update == null) {
                        AppUpdateUiState.UpToDate
                    } else {
                        AppUpdateUiState.Available(update)
                    }
                    // A null update means UpToDate, which has no second row, so focus goes to the
                    // primary button. Otherwise it goes to Download.
                    requestUpdateFocus(
                        if (update == null) AppUpdateFocusTarget.Primary else AppUpdateFocusTarget.Secondary,
                    )
                }
                .onFailure { error ->
                    updateState = AppUpdateUiState.Error(error.cleanUpdateMessage("Unable to check for updates"))
                    requestUpdateFocus(AppUpdateFocusTarget.Primary)
                }
        }
    }

    // Moves focus to the requested row once it has been laid out.
    LaunchedEffect(pendingFocusTarget, updateState) {
        // The effect is keyed on both the target and the state, so a change in either cancels and
        // restarts it, including during the delay. The delay gives the new row time to lay out.
        // Clearing the target at the end reruns the effect with null, which does nothing.
        pendingFocusTarget?.let { target ->
            delay(90)
            // A failed focus request is logged as a warning instead of propagating out of the
            // effect.
            runCatching {
                when (target) {
                    AppUpdateFocusTarget.Primary -> primaryFocusRequester
                    AppUpdateFocusTarget.Secondary -> secondaryFocusRequester
                }.requestFocusSafely()
            }.onFailure { error ->
                Log.w("SettingsNavigation", "about update focus restore failed target=$target: ${error.message}")
            }
            pendingFocusTarget = null
        }
    }

    Column(modifier = Modifier.fillMaxWidth()) {
        // Disabled while Checking or Downloading. In every other state a press starts a new check,
        // even from Error, Available or ReadyToInstall.
        Button(
            onClick = ::checkForUpdate,
            enabled = updateState != AppUpdateUiState.Checking && updateState !is AppUpdateUiState.Downloading,
            modifier = Modifier.focusRequester(primaryFocusRequester),
        ) {
            Text(text = updateState.primaryValue)
        }
        Text(text = updateState.statusText)

        // Idle, Checking, UpToDate and Error show only the status text.
        when (val state = updateState) {
            is AppUpdateUiState.Available -> {
                Button(
                    onClick = { downloadAndInstall(state.update) },
                    modifier = Modifier.focusRequester(secondaryFocusRequester),
                ) {
                    Text(text = "Download")
                }
            }

            is AppUpdateUiState.Downloading -> {
                Text(text = state.progress.downloadLabel())
            }

            is AppUpdateUiState.ReadyToInstall -> {
                // Focus is queued back to this button before the installer opens. If the launch
                // fails, the state becomes Error and focus moves to Retry. If it succeeds, the
                // state stays ReadyToInstall.
                Button(
                    onClick = {
                        requestUpdateFocus(AppUpdateFocusTarget.Secondary)
                        appUpdateRepository.launchInstaller(context.applicationContext, state.apkFile)
                            .onFailure { error ->
                                updateState = AppUpdateUiState.Error(error.cleanUpdateMessage("Unable to open installer"))
                                requestUpdateFocus(AppUpdateFocusTarget.Primary)
                            }
                    },
                    modifier = Modifier.focusRequester(secondaryFocusRequester),
                ) {
                    Text(text = "Install")
                }
            }

            else -> Unit
        }
    }
}

private val AppUpdateUiState.primaryValue: String
    get() = when (this) {
        AppUpdateUiState.Idle -> "Check"
        AppUpdateUiState.Checking -> "Checking"
        AppUpdateUiState.UpToDate -> "Current"
        is AppUpdateUiState.Available -> "Available"
        is AppUpdateUiState.Downloading -> progress.percent?.let { "$it%" } ?: "Downloading"
        is AppUpdateUiState.ReadyToInstall -> "Ready"
        is AppUpdateUiState.Error -> "Retry"
    }

private val AppUpdateUiState.statusText: String
    get() = when (this) {
        AppUpdateUiState.Idle -> "Checks Nerdy Popcorn middleware for the latest app release."
        AppUpdateUiState.Checking -> "Checking update service..."
        AppUpdateUiState.UpToDate -> "This app is already up to date."
        is AppUpdateUiState.Available -> "Version ${update.versionName} is ready to install."
        is AppUpdateUiState.Downloading -> "Downloading version ${update.versionName}..."
        is AppUpdateUiState.ReadyToInstall -> "Version ${update.versionName} is downloaded and verified."
        is AppUpdateUiState.Error -> message
    }

private fun AppUpdateDownloadProgress.downloadLabel(): String {
    // Negative counts show as 0 B. A null or non-positive total counts as unknown. For example,
    // 3,500,000 of 10,485,760 bytes gives "3 MB / 10 MB".
    val downloaded = formatAppUpdateBytes(downloadedBytes.coerceAtLeast(0))
    val total = totalBytes?.takeIf { it > 0 }?.let(::formatAppUpdateBytes)
    return when {
        total != null -> "Downloading APK: $downloaded / $total. Verifying size and SHA-256 before installation."
        downloadedBytes > 0 -> "Downloading APK: $downloaded so far. Verifying SHA-256 before installation."
        else -> "Starting APK download. Verifying size and SHA-256 before installation."
    }
}

/**
 * Integer division truncates, so 1,572,864 bytes shows "1 MB" and 1,023 bytes shows "1023 B".
 */
private fun formatAppUpdateBytes(bytes: Long): String {
    val mb = 1024L * 1024L
    val kb = 1024L
    return when {
        bytes >= mb -> "${bytes / mb} MB"
        bytes >= kb -> "${bytes / kb} KB"
        else -> "$bytes B"
    }
}

/**
 * Uses the fallback for a null or blank message. Longer messages are cut to 140 characters so the
 * status text stays short.
 */
private fun Throwable.cleanUpdateMessage(fallback: String): String =
    message?.takeIf { it.isNotBlank() }?.take(140) ?: fallback
