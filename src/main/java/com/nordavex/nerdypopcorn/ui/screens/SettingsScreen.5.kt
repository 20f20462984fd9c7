package com.nordavex.nerdypopcorn.ui.screens

import android.content.ContentResolver
import android.net.Uri
import android.view.KeyEvent
import com.nordavex.nerdypopcorn.backup.BackupMetadata
import com.nordavex.nerdypopcorn.domain.EpgRefreshStage
import com.nordavex.nerdypopcorn.domain.EpgRefreshState
import com.nordavex.nerdypopcorn.settings.RemoteAction
import com.nordavex.nerdypopcorn.settings.RemoteContext
import com.nordavex.nerdypopcorn.settings.RemoteControlSettings
import com.nordavex.nerdypopcorn.util.RemoteKeyMapper
import java.util.Locale

private fun readTextFromUri(context: ContentResolver, uri: Uri): String {
    // A null stream from the resolver throws instead of returning empty text, so callers must
    // catch it.
    return context.openInputStream(uri)?.bufferedReader(Charsets.UTF_8)?.use { it.readText() }
        ?: error("Unable to open backup file")
}

private fun writeTextToUri(context: ContentResolver, uri: Uri, content: String) {
    context.openOutputStream(uri)?.use { output ->
        output.write(content.toByteArray(Charsets.UTF_8))
    } ?: error("Unable to open export destination")
}

private fun shortUriLabel(raw: String): String {
    val decoded = Uri.decode(raw)
    // With no slash, substringAfterLast returns the whole decoded text; a trailing slash gives a
    // blank string, which becomes the fallback label.
    val candidate = decoded.substringAfterLast('/', decoded)
    return candidate.ifBlank { "Folder selected" }
}

fun EpgRefreshState.progressLabel(): String {
    // An empty path adds no prefix; a path of A and B gives "A · B — " before the label.
    val contextPrefix = progressPath.takeIf { it.isNotEmpty() }
        ?.joinToString(" · ")
        ?.let { "$it — " }
        .orEmpty()
    // A saved phase label wins over the stage, so byte progress is skipped whenever one is
    // present.
    val savedPhaseLabel = phaseLabel
    if (savedPhaseLabel != null) {
        val savedCount = processedProgramCount
            ?.let { " — ${String.format(Locale.US, "%,d", it)} programmes" }
            .orEmpty()
        return "$contextPrefix$savedPhaseLabel$savedCount"
    }
    // Zero downloaded bytes shows no byte text at all, even when the total length is known.
    val downloaded = downloadedBytes.takeIf { it > 0L }?.let(::formatBytes)
    val total = contentLengthBytes?.let(::formatBytes)
    val byteProgress = when {
        downloaded != null && total != null -> " ($downloaded / $total)"
        downloaded != null -> " ($downloaded)"
        else -> ""
    }
    val stageLabel = when (stage) {
        EpgRefreshStage.Idle -> "Waiting"
        EpgRefreshStage.Connecting -> "Preparing guide update"
        EpgRefreshStage.Downloading -> "Downloading guide data$byteProgress"
        EpgRefreshStage.Parsing -> "Parsing guide data$byteProgress"
        EpgRefreshStage.Matching -> "Indexing guide channels"
        EpgRefreshStage.Queued -> "Waiting to save guide data"
        // Comma grouping uses Locale.US, so 12345 programmes reads "12,345" on every device.
        EpgRefreshStage.Saving -> programCount.takeIf { it > 0 }?.let {
            "Saving guide data (${String.format(Locale.US, "%,d", it)} programmes)"
        } ?: "Saving guide data"
        EpgRefreshStage.Complete -> "Complete"
        EpgRefreshStage.Failed -> "Failed"
    }
    return "$contextPrefix$stageLabel"
}

fun BackupMetadata.summaryLabel(): String {
    val appPart = "App $appVersion • schema $schemaVersion"
    val hostPart = " • $deviceName"
    val contentPart =
        " • playlists $playlistCount • favorites ${
            favoritesCount + favoriteMoviesCount + favoriteSeriesCount
        } • settings $settingsCount"
    return appPart + hostPart + contentPart
}

private fun remoteButtonActionLabel(
    settings: RemoteControlSettings,
    context: RemoteContext,
    button: Int,
): String = RemoteKeyMapper.actionFor(settings, context, button)?.label ?: "Not assigned"

fun remoteActionsForButton(context: RemoteContext, button: Int): List<RemoteAction> {
    return when {
        // Only Up and Down while watching live TV get this fixed list, which adds channel stepping
        // to the picker; every other context and button uses the mapper's supported actions for
        // the context.
        context == RemoteContext.WatchingLiveTv && (button == KeyEvent.KEYCODE_DPAD_UP || button == KeyEvent.KEYCODE_DPAD_DOWN) -> {
            listOf(
                RemoteAction.ChannelUp,
                RemoteAction.ChannelDown,
                RemoteAction.ShowInfo,
                RemoteAction.OpenBottomMenu,
                RemoteAction.OpenQuickMenu,
                RemoteAction.OpenGuide,
                RemoteAction.OpenRecentChannels,
            )
        }
        else -> RemoteKeyMapper.supportedActionsFor(context)
    }
}

fun shouldRestoreRemoteButtonFocus(
    remoteFocusedButtonUpdatedAtMillis: Long,
    remoteFocusedButton: Int?,
    button: Int,
    dialogVisible: Boolean,
    isFocused: Boolean,
): Boolean {
    // A timestamp of zero or less means no remote button has been focused yet, so focus is never
    // restored then, nor while a dialog is open or the row already holds focus.
    return remoteFocusedButtonUpdatedAtMillis > 0L &&
        remoteFocusedButton == button &&
        !dialogVisible &&
        !isFocused
}

fun remoteControlSaveInteractionPolicy(isFocused: Boolean): RemoteControlRowInteractionPolicy {
    return RemoteControlRowInteractionPolicy(
        true,
        isFocused,
    )
}
