package com.nordavex.nerdypopcorn.ui.screens

import android.content.ContentResolver
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.ui.focus.FocusRequester
import com.nordavex.nerdypopcorn.backup.ParsedBackup
import com.nordavex.nerdypopcorn.externalplayback.ExternalPlayerApp
import com.nordavex.nerdypopcorn.player.PlaybackSurfaceCompatibilityController
import com.nordavex.nerdypopcorn.ui.settings.PlaybackSettingsActions
import com.nordavex.nerdypopcorn.ui.settings.playbackSettingsSection
import com.nordavex.nerdypopcorn.ui.settings.settingsSchemaRows

/** Returns the element after [current], wrapping around; falls back to the first element when [current] is absent. */
private fun <T> Array<T>.nextAfter(current: T): T {
    // indexOf uses equals and returns -1 when absent; mapping that to null routes an unknown value
    // to first() instead of indexing with 0. An empty array makes first() throw.
    val index = indexOf(current).takeIf { it >= 0 }
    // With three elements and current at index 2, (2 + 1) % 3 gives 0, so the cycle wraps to the
    // start.
    return if (index != null) this[(index + 1) % size] else first()
}

/** Keeps read access to a picked document across restarts; failures are ignored. */
private fun persistReadPermissionIfAvailable(resolver: ContentResolver, uri: Uri) {
    // The call throws SecurityException when the provider offers no persistable grant; runCatching
    // drops it, so access then lasts only as long as the current grant.
    runCatching { resolver.takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION) }
}

/**
 * The action references are passed by position, so their order must match the
 * PlaybackSettingsActions constructor parameters exactly.
 */
private fun playbackRows(
    list: LazyListScope,
    state: SettingsUiState,
    playerTargets: List<ExternalPlayerApp>,
    compatibilityController: PlaybackSurfaceCompatibilityController,
    focusRequester: FocusRequester?,
    returnFocusKey: String?,
    returnFocusNonce: Int,
    model: SettingsViewModel,
    onRowFocused: (String) -> Unit,
    onOpenEditor: (String, String, Int) -> Unit,
    onExit: () -> Unit,
) = list.settingsSchemaRows(
    playbackSettingsSection(
        state.settings.playback,
        PlaybackSettingsActions(
            model::setPreferHighestSupportedQuality,
            model::setOverlayAutoHide,
            model::setAutoFrameRate,
            model::setAudioPassthrough,
            model::setMediaSessionEnabled,
            model::setRetryCount,
            model::setRetryDelaySeconds,
            model::setBufferSize,
            model::setClosedCaptionsDefault,
            compatibilityController::clearLearnedCompatibility,
            model::setSubtitleBackground,
            model::setLiveTvPlayer,
            model::setVodPlayer,
        ),
        playerTargets,
        true,
    ),
    focusRequester,
    returnFocusKey,
    returnFocusNonce,
    onRowFocused,
    onOpenEditor,
    onExit,
)

/**
 * Any one of the three flags is enough to offer a favorites restore.
 */
fun ParsedBackup.hasRestorableFavorites(): Boolean = hasFavorites || includesFavoriteMovies || includesFavoriteSeries
