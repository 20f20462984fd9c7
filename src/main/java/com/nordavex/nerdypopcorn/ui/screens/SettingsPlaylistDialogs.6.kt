package com.nordavex.nerdypopcorn.ui.screens

import android.util.Log
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.nordavex.nerdypopcorn.ui.focus.requestFocusSafely
import com.nordavex.nerdypopcorn.ui.theme.LocalAppearanceTokens
import com.nordavex.nerdypopcorn.xtream.SourceModalMode
import com.nordavex.nerdypopcorn.xtream.XtreamLoginUiState
import com.nordavex.nerdypopcorn.xtream.XtreamLoginViewModel
import com.nordavex.nerdypopcorn.xtream.XtreamSource
import kotlinx.coroutines.delay

@Composable
internal fun SourceSettingsDialog(
    settingsState: SettingsUiState,
    sourceState: XtreamLoginUiState,
    sourceViewModel: XtreamLoginViewModel,
    settingsViewModel: SettingsViewModel,
    onEditUserAgent: (XtreamSource) -> Unit,
    onEditHeaders: (XtreamSource) -> Unit,
    onEditFormat: (XtreamSource, String) -> Unit,
) {
    if (sourceState.modalMode == SourceModalMode.None) return
    // Prefers the source picked in the list, then falls back to the current source; with neither,
    // nothing is drawn.
    val currentSource = sourceState.selectedSourceId
        ?.let { selectedId -> sourceState.sources.firstOrNull { it.id == selectedId } }
        ?: sourceState.source
        ?: return
    val tokens = LocalAppearanceTokens.current
    val defaultFocusRequester = remember { FocusRequester() }
    // Keyed on the source id, so switching sources gives fresh focus targets rather than ones
    // bound to the old source's fields.
    val editFocusTargets = remember(currentSource.id) { SourceEditFocusTargets() }
    val dialogListState = rememberLazyListState()
    // Only Editing mode focuses the name field; every other mode focuses the shared default
    // requester.
    val editNameFocusRequester = editFocusTargets.name.takeIf {
        sourceState.modalMode == SourceModalMode.Editing
    } ?: defaultFocusRequester
    val focusManager = LocalFocusManager.current
    val keyboard = LocalSoftwareKeyboardController.current
    val density = LocalDensity.current
    val keyboardVisible = WindowInsets.ime.getBottom(density) > 0
    val currentSourceActive = currentSource.id == sourceState.activeSourceId
    // Resets to false whenever the mode or source changes, so a new modal never starts with text
    // input active.
    val textInputActive = remember(sourceState.modalMode, currentSource.id) { mutableStateOf(false) }
    // Remembered against the whole state so the lambda always reads the current mode; None does
    // nothing because the dialog is not shown then.
    val dismissCurrentModal = remember(sourceState, sourceViewModel) {
        {
            when (sourceState.modalMode) {
                SourceModalMode.Editing -> sourceViewModel.cancelSourceEdit()
                SourceModalMode.ConfirmDelete -> sourceViewModel.cancelDeleteConfirmation()
                SourceModalMode.Details -> sourceViewModel.closeSourceModal()
                SourceModalMode.None -> Unit
            }
        }
    }

    BackHandler {
        // While typing with the keyboard up, back only hides the keyboard; otherwise it closes the
        // current modal step.
        when (sourceModalBackAction(textInputActive.value, keyboardVisible)) {
            SourceModalBackAction.HideKeyboardKeepFocus -> keyboard?.hide()
            SourceModalBackAction.DismissModal -> dismissCurrentModal()
        }
    }

    // Re-runs when the mode, the shown source or loading changes; while loading, nothing is
    // scrolled or focused, so focus lands once the list holds its final items.
    LaunchedEffect(sourceState.modalMode, currentSource.id, sourceState.isLoading) {
        if (sourceState.isLoading) return@LaunchedEffect
        dialogListState.scrollToItem(0, 0)
        // Waits briefly after scrolling so the target field is laid out and attached before focus
        // is requested; a failure is logged, not thrown.
        delay(80)
        runCatching { editNameFocusRequester.requestFocusSafely() }
            .onFailure { Log.w("SettingsNavigation", "source modal focus request failed: ${it.message}") }
    }

    Dialog(
        onDismissRequest = dismissCurrentModal,
        properties = DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = false,
            usePlatformDefaultWidth = false,
        ),
    ) {
        SourceSettingsDialogContent(
            tokens = tokens,
            textInputActive = textInputActive,
            keyboardVisible = keyboardVisible,
            keyboard = keyboard,
            sourceState = sourceState,
            sourceViewModel = sourceViewModel,
            currentSource = currentSource,
            dialogListState = dialogListState,
            settingsState = settingsState,
            currentSourceActive = currentSourceActive,
            settingsViewModel = settingsViewModel,
            onEditUserAgent = onEditUserAgent,
            onEditHeaders = onEditHeaders,
            onEditFormat = onEditFormat,
            editFocusTargets = editFocusTargets,
            focusManager = focusManager,
            defaultFocusRequester = defaultFocusRequester,
        )
    }
}

/**
 * Hides the keyboard first, then force-clears focus so no field keeps it, and finally marks text
 * input as inactive.
 */
private fun dismissTextInput(
    keyboard: androidx.compose.ui.platform.SoftwareKeyboardController?,
    focusManager: FocusManager,
    textInputActive: androidx.compose.runtime.MutableState<Boolean>,
) {
    keyboard?.hide()
    focusManager.clearFocus(force = true)
    textInputActive.value = false
}
