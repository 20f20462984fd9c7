/*
 * Builds parts of the playlist-source settings screen: one row per saved Xtream source, a pair of
 * buttons that pick the playlist type, and the M3U and EPG URL inputs. Each part reads
 * XtreamLoginUiState and passes edits and selections to XtreamLoginViewModel. SourceFocusTargets
 * supplies shared FocusRequesters, so D-pad movement can chain from the M3U type button to the
 * playlist URL, then the EPG URL, then the live TV content target. Picking a type updates the
 * model first, and a coroutine moves focus after a short delay. While state.isLoading is true, the
 * type buttons and both inputs are disabled.
 */
package com.nordavex.nerdypopcorn.ui.screens

import android.util.Log
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.nordavex.nerdypopcorn.localization.LocalizedText
import com.nordavex.nerdypopcorn.ui.components.BrandedInputField
import com.nordavex.nerdypopcorn.ui.components.NerdyTvActionButton
import com.nordavex.nerdypopcorn.ui.components.SettingsRow
import com.nordavex.nerdypopcorn.ui.focus.requestFocusSafely
import com.nordavex.nerdypopcorn.ui.theme.LocalAppearanceTokens
import com.nordavex.nerdypopcorn.xtream.PlaylistSourceType
import com.nordavex.nerdypopcorn.xtream.XtreamLoginUiState
import com.nordavex.nerdypopcorn.xtream.XtreamLoginViewModel
import com.nordavex.nerdypopcorn.xtream.XtreamSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Shows one saved source as a settings row. The row at index 0 takes initialFocusRequester, so
 * focus entering the list lands on the first source. Every other row uses that source's own
 * requester from targets. Clicking a row opens its details through the model, and back calls
 * onTriggerSelected.
 */
@Composable
private fun XtreamSourceRow(
    source: XtreamSource,
    index: Int,
    state: XtreamLoginUiState,
    settingsState: SettingsUiState,
    model: XtreamLoginViewModel,
    targets: SourceFocusTargets,
    initialFocusRequester: FocusRequester,
    onTriggerSelected: () -> Unit,
) {
    // This requester is looked up for every row but is used only when index is not 0.
    val sourceFocusRequester = targets.savedSource(source.id)
    SettingsRow(
        label = source.safeDisplayLabel,
        subtitle = source.sourceRowSubtitle(),
        statusBadge = when {
            // Primary is checked first, so a source that is both primary and in the active set
            // shows "Primary". Any source in neither shows "Inactive".
            source.id == settingsState.primaryPlaylistId -> "Primary"
            source.id in settingsState.configuredActivePlaylistIds -> "Active"
            else -> "Inactive"
        },
        selected = source.id == state.activeSourceId,
        enabled = true,
        busy = state.isLoading,
        focusRequester = if (index == 0) initialFocusRequester else sourceFocusRequester,
        onClick = { model.showSourceDetails(source.id) },
        onBack = onTriggerSelected,
    )
}

/**
 * Shows the two playlist-type buttons. Each one changes the model's source type and then moves
 * focus into that type's first field.
 */
@Composable
private fun SourceTypeRows(
    state: XtreamLoginUiState,
    model: XtreamLoginViewModel,
    targets: SourceFocusTargets,
    initialFocusRequester: FocusRequester,
    onTriggerSelected: () -> Unit,
) {
    // This scope is tied to the composition, so a pending focus job is cancelled if these rows
    // leave composition.
    val scope = rememberCoroutineScope()
    // onClick and onActivate both call the same helper, so the two buttons act alike. Xtream Codes
    // sends focus to the server URL field, and M3U sends it to the playlist URL field.
    fun selectXtreamCodes() {
        selectSourceType(
            model = model,
            scope = scope,
            sourceType = PlaylistSourceType.XtreamCodes,
            target = targets.serverUrl,
        )
    }

    fun selectM3uPlaylist() {
        selectSourceType(
            model = model,
            scope = scope,
            sourceType = PlaylistSourceType.M3u,
            target = targets.playlistUrl,
        )
    }

    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        LocalizedText(
            text = "Playlist Type",
            color = LocalAppearanceTokens.current.colors.secondaryText,
            fontSize = LocalAppearanceTokens.current.typography.sp(13),
            fontWeight = FontWeight.SemiBold,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
        Row(
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Only this button takes initialFocusRequester and an onBack handler. The M3U button
            // passes no onBack.
            NerdyTvActionButton(
                label = "Xtream Codes",
                onClick = { selectXtreamCodes() },
                onActivate = { selectXtreamCodes() },
                onBack = onTriggerSelected,
                enabled = !state.isLoading,
                selected = state.sourceType == PlaylistSourceType.XtreamCodes,
                width = 190.dp,
                height = 50.dp,
                focusRequester = initialFocusRequester,
            )
            // This button registers targets.m3uType, which M3uUrlField's up navigation returns to.
            NerdyTvActionButton(
                label = "M3U Playlist",
                onClick = { selectM3uPlaylist() },
                onActivate = { selectM3uPlaylist() },
                enabled = !state.isLoading,
                selected = state.sourceType == PlaylistSourceType.M3u,
                width = 190.dp,
                height = 50.dp,
                focusRequester = targets.m3uType,
            )
        }
    }
}

/**
 * The model is updated before the focus request. The request then waits 80 ms, which gives the
 * type change time to take effect in the UI before focus moves.
 */
private fun selectSourceType(
    model: XtreamLoginViewModel,
    scope: CoroutineScope,
    sourceType: PlaylistSourceType,
    target: FocusRequester,
) {
    model.onSourceTypeChanged(sourceType)
    scope.launch {
        delay(80L)
        // runCatching catches any exception from the focus request. It logs a warning with the
        // chosen type and the message, and the exception does not reach the coroutine.
        runCatching { target.requestFocusSafely() }
            .onFailure { throwable ->
                Log.w("SettingsNavigation", "playlist type field focus failed type=$sourceType: ${throwable.message}")
            }
    }
}

/**
 * Input for the M3U playlist URL, using a URI keyboard and a Next IME action. Its onFocused
 * callback moves focus one step down through the focus manager. Explicit up and down navigation
 * jump to the M3U type button and the EPG field. isError is always false, and the other callbacks
 * are passed through unchanged.
 */
@Composable
private fun M3uUrlField(
    state: XtreamLoginUiState,
    model: XtreamLoginViewModel,
    targets: SourceFocusTargets,
    onKeyboardAction: (Boolean) -> Unit,
    onTextEdited: (Boolean) -> Unit,
    focusClearVersion: Long,
    onInteracting: () -> Unit,
    onStopInteracting: () -> Unit,
) {
    val focusManager = LocalFocusManager.current
    BrandedInputField(
        label = "M3U Playlist URL",
        value = state.playlistUrl,
        onValueChange = model::onPlaylistUrlChanged,
        focusRequester = targets.playlistUrl,
        keyboardType = KeyboardType.Uri,
        imeAction = ImeAction.Next,
        onFocused = { focusManager.moveFocus(FocusDirection.Down) },
        enabled = !state.isLoading,
        isError = false,
        onKeyboardAction = onKeyboardAction,
        onTextEdited = onTextEdited,
        focusClearVersion = focusClearVersion,
        onInteracting = onInteracting,
        onNavigateUp = { targets.m3uType.requestFocusSafely() },
        onNavigateDown = { targets.epgUrl.requestFocusSafely() },
        onStopInteracting = onStopInteracting,
    )
}

/**
 * Input for the optional EPG URL, with a Done IME action. Its onFocused callback hides the
 * software keyboard when a controller is present, then sends focus to the live TV content target,
 * the same target that down navigation uses. Up navigation returns to the playlist URL field.
 */
@Composable
private fun EpgUrlField(
    state: XtreamLoginUiState,
    model: XtreamLoginViewModel,
    targets: SourceFocusTargets,
    onKeyboardAction: (Boolean) -> Unit,
    onTextEdited: (Boolean) -> Unit,
    focusClearVersion: Long,
    onInteracting: () -> Unit,
    onStopInteracting: () -> Unit,
) {
    val keyboardController = LocalSoftwareKeyboardController.current
    BrandedInputField(
        label = "XMLTV EPG URL (optional)",
        value = state.epgUrl,
        onValueChange = model::onEpgUrlChanged,
        focusRequester = targets.epgUrl,
        keyboardType = KeyboardType.Uri,
        imeAction = ImeAction.Done,
        onFocused = {
            keyboardController?.hide()
            targets.contentLiveTv.requestFocusSafely()
        },
        enabled = !state.isLoading,
        isError = false,
        onKeyboardAction = onKeyboardAction,
        onTextEdited = onTextEdited,
        focusClearVersion = focusClearVersion,
        onInteracting = onInteracting,
        onNavigateUp = { targets.playlistUrl.requestFocusSafely() },
        onNavigateDown = { targets.contentLiveTv.requestFocusSafely() },
        onStopInteracting = onStopInteracting,
    )
}
