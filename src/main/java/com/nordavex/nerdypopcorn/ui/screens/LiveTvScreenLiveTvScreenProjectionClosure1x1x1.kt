/*
 * Suspend function object that builds a LiveTvContentProjection from the UI state and app settings
 * as they are at the moment it runs, passing true as the third argument.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.runtime.State
import com.nordavex.nerdypopcorn.settings.AppSettings
import kotlinx.coroutines.CoroutineScope

internal class LiveTvScreenLiveTvScreenProjectionClosure1x1x1(
    private val stateDelegate: State<LiveTvUiState>,
    private val appSettingsDelegate: State<AppSettings>
) : suspend (CoroutineScope) -> LiveTvContentProjection {
    override suspend fun invoke(scope: CoroutineScope): LiveTvContentProjection {
        return buildLiveTvContentProjection(
            stateDelegate.value,
            appSettingsDelegate.value,
            true
        )
    }
}
