package com.nordavex.nerdypopcorn.ui.screens

import android.content.Context
import android.net.Uri
import android.util.Log
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusRequester
import com.nordavex.nerdypopcorn.backup.BackupFileKind
import com.nordavex.nerdypopcorn.data.AppUpdateRepository
import com.nordavex.nerdypopcorn.externalplayback.ExternalPlayerApp
import com.nordavex.nerdypopcorn.player.PlaybackSurfaceCompatibilityController
import com.nordavex.nerdypopcorn.recording.RecordingRepository
import com.nordavex.nerdypopcorn.settings.SettingsCategory
import com.nordavex.nerdypopcorn.ui.settings.PreparedSportsLeagues
import com.nordavex.nerdypopcorn.ui.settings.SettingOption
import com.nordavex.nerdypopcorn.ui.settings.SettingsPopupSpec
import com.nordavex.nerdypopcorn.xtream.LiveStreamFormatMode
import com.nordavex.nerdypopcorn.xtream.XtreamLoginUiState
import com.nordavex.nerdypopcorn.xtream.XtreamLoginViewModel
import com.nordavex.nerdypopcorn.xtream.XtreamSource

// Used when focus cannot be returned to the left menu: the category stays selected and focus moves into the right panel.
private fun onRestoreLeftMenuFocusFailed(
    category: SettingsCategory,
    activeCategory: MutableState<SettingsCategory>,
    focusedArea: MutableState<SettingsFocusArea>,
    rightPanelEntryCategory: MutableState<SettingsCategory?>,
    rightPanelEntryFocusRequest: MutableState<Int>,
) {
    // The category is set before the right-panel request so the panel that receives focus belongs
    // to the category the user picked.
    Log.w("SettingsNavigation", "left-menu focus restore failed; falling back to right panel selected=$category")
    activeCategory.value = category
    focusedArea.value = SettingsFocusArea.RIGHT_PANEL
    requestRightPanelEntryFocus(rightPanelEntryCategory, rightPanelEntryFocusRequest, category)
}

private fun clearSettingsPopupOpenSignal(popupOpenSignal: MutableLongState) {
    // Zero means no open is pending; any non-zero value is treated as a fresh open request.
    popupOpenSignal.longValue = 0L
}

@Composable
private fun SettingsDetailPanelContent(
    recordingRepository: RecordingRepository,
    playbackSurfaceCompatibilityController: PlaybackSurfaceCompatibilityController,
    detailFocusRequester: FocusRequester,
    rightPanelAllowCategoryFocus: Boolean,
    viewModel: SettingsViewModel,
    xtreamLoginViewModel: XtreamLoginViewModel,
    popupScope: i2.j2,
    uiState: State<SettingsUiState>,
    contentScope: w.c1_2,
    logoFolderPicker: ActivityResultLauncher<Uri?>,
    context: Context,
    backupImportPicker: ActivityResultLauncher<Array<String>>,
    appUpdateRepository: AppUpdateRepository,
    xtreamUiState: State<XtreamLoginUiState>,
    sportsLeaguesBySource: MutableState<Map<String, List<String>>>,
    preparedSportsLeagues: MutableState<Map<String, PreparedSportsLeagues>>,
    interceptedExternalPlayerApps: MutableState<List<ExternalPlayerApp>>,
    rightPanelEntryFocusRequest: MutableState<Int>,
    focusedArea: MutableState<SettingsFocusArea>,
    activePopupId: MutableState<String?>,
    popupFocusRestoreRequest: MutableIntState,
    popupOpenSignal: MutableLongState,
    activePopupSpec: MutableState<SettingsPopupSpec?>,
    activeCategory: MutableState<SettingsCategory>,
    pendingLeftMenuCategory: MutableState<SettingsCategory?>,
    leftMenuFocusRequest: MutableIntState,
    leftMenuFocusRestoreRequest: MutableIntState,
    pendingBackupImportKind: MutableState<BackupFileKind?>,
    showSourceEditor: MutableState<Boolean>,
    showSourceEditorDetails: MutableState<Boolean>,
    settingsPopupCloseSignal: MutableLongState,
    onOpenPlaylistUserAgentEditor: (XtreamSource) -> Unit,
    onOpenPlaylistRequestHeadersEditor: (XtreamSource) -> Unit,
    onFocusedSettingChange: (String) -> Unit,
    onSettingsPopupFocusRestored: (String) -> Unit,
    onRequestLeftMenuFocus: () -> Unit,
    onExportBackup: (BackupFileKind) -> Unit,
    onSourceEditorBack: () -> Unit,
    onSourceEditorDismiss: () -> Unit,
) {
    SettingsDetailPanel(
        recordingRepository,
        uiState.value,
        xtreamUiState.value,
        sportsLeaguesBySource.value,
        preparedSportsLeagues.value,
        interceptedExternalPlayerApps.value,
        playbackSurfaceCompatibilityController,
        detailFocusRequester,
        rightPanelEntryFocusRequest.value,
        focusedArea.value,
        shouldEnableSettingsRightPanelOptions(focusedArea.value, rightPanelAllowCategoryFocus),
        activePopupId.value,
        popupFocusRestoreRequest.intValue,
        viewModel,
        xtreamLoginViewModel,
        onOpenPlaylistUserAgentEditor,
        onOpenPlaylistRequestHeadersEditor,
        onFocusedSettingChange,
        onSettingsPopupFocusRestored,
        { popupId, spec, requester ->
            openSettingsPopup(popupScope, activePopupId, popupOpenSignal, activePopupSpec, popupId, spec, requester)
        },
        {
            // The right panel only takes focus when the navigation policy allows it; otherwise focus goes back left.
            if (shouldAcceptSettingsRightPanelFocus(focusedArea.value, rightPanelAllowCategoryFocus)) {
                // Accepted focus syncs the active category to the one the view model has selected,
                // so the left menu and right panel agree.
                activeCategory.value = uiState.value.selectedCategory
            } else if (!rightPanelAllowCategoryFocus) {
                val selectedCategory = uiState.value.selectedCategory
                val category = activeCategory.value
                val area = focusedArea.value
                Log.w(
                    "SettingsNavigation",
                    "rejected unsolicited right-panel focus selected=$selectedCategory active=$category focusedArea=$area",
                )
                requestLeftMenuFocus(
                    uiState,
                    activeCategory,
                    focusedArea,
                    pendingLeftMenuCategory,
                    leftMenuFocusRequest,
                    leftMenuFocusRestoreRequest,
                    "unsolicited_right_panel_focus",
                )
            }
        },
        onRequestLeftMenuFocus,
        {
            // Launching can throw when no activity handles the folder picker; the failure is
            // reported to the view model instead of crashing the settings screen.
            runCatching { logoFolderPicker.launch(null) }
                .onFailure { viewModel.onLogoFolderPickerUnavailable() }
        },
        {
            val activity = findMainActivity(context)
            // Either no main activity is reachable from this context or it declined to open the
            // picker; both cases are only logged and nothing else changes.
            if (activity == null || !activity.chooseRecordingDestination()) {
                Log.w("SettingsNavigation", "recording destination picker unavailable")
            }
        },
        onExportBackup,
        { kind ->
            pendingBackupImportKind.value = kind
            runCatching { backupImportPicker.launch(arrayOf("application/json", "text/json", "text/*", "*/*")) }
                .onFailure { error ->
                    pendingBackupImportKind.value = null
                    viewModel.onBackupImportFailed(error.message)
                }
        },
        appUpdateRepository,
        { visible ->
            showSourceEditor.value = visible
            // Hiding the editor also hides its details, so reopening it always starts on the
            // summary rather than a stale detail view.
            if (!visible) {
                showSourceEditorDetails.value = false
            }
            // Showing the editor forces the Source category and right-panel focus, whatever
            // category was active before.
            if (visible) {
                activeCategory.value = SettingsCategory.Source
                focusedArea.value = SettingsFocusArea.RIGHT_PANEL
            }
        },
        { visible -> showSourceEditorDetails.value = visible },
        settingsPopupCloseSignal.longValue,
        onSourceEditorBack,
        onSourceEditorDismiss,
        w.f1_2.a(w.b1_2.g(contentScope, 1.0f), 1.0f),
    )
}

private fun openLiveStreamFormatPopup(
    xtreamLoginViewModel: XtreamLoginViewModel,
    popupScope: i2.j2,
    activePopupId: MutableState<String?>,
    popupOpenSignal: MutableLongState,
    activePopupSpec: MutableState<SettingsPopupSpec?>,
    source: XtreamSource,
    requester: FocusRequester,
) {
    // The popup compares option ids with enum names, so the current format is preselected by its
    // name; the choice is written back through fromPersisted, which maps the name to a mode.
    val selectedFormat = source.liveStreamFormat.name
    // Every LiveStreamFormatMode entry becomes an option, so adding a mode adds it here with no
    // further change.
    val options = LiveStreamFormatMode.entries.map { mode -> SettingOption(mode.name, mode.label) }
    openSettingsPopup(
        popupScope,
        activePopupId,
        popupOpenSignal,
        activePopupSpec,
        "playlist-live-stream-format",
        SettingsPopupSpec.SingleChoice(
            "Live TV stream format",
            selectedOptionId = selectedFormat,
            options = options,
        ) { option ->
            xtreamLoginViewModel.updateSourceLiveStreamFormat(
                source.id,
                LiveStreamFormatMode.fromPersisted(option.id),
            ) { }
        },
        requester,
    )
}

private fun onPlaylistUserAgentDraftChange(
    userAgentDraft: MutableState<String>,
    userAgentError: MutableState<String?>,
    value: String,
) {
    // Drafts are capped at 160 characters on every keystroke, and any previous save error is
    // cleared because it no longer describes the current text.
    userAgentDraft.value = value.take(160)
    userAgentError.value = null
}

private fun savePlaylistUserAgent(
    xtreamLoginViewModel: XtreamLoginViewModel,
    source: XtreamSource,
    userAgentDraft: MutableState<String>,
    popupScope: i2.j2,
    focusManager: m1.k_2,
    editingSource: MutableState<XtreamSource?>,
    userAgentError: MutableState<String?>,
    uiState: State<SettingsUiState>,
    focusedArea: MutableState<SettingsFocusArea>,
    focusRestoreRequest: MutableIntState,
) {
    // The editor closes only after a successful save; on failure it stays open with the draft kept
    // and the error shown, falling back to a fixed message when the error has none.
    xtreamLoginViewModel.updateSourceUserAgent(source.id, userAgentDraft.value) { result ->
        result
            .onSuccess {
                closePlaylistUserAgentEditor(
                    popupScope,
                    focusManager,
                    editingSource,
                    userAgentDraft,
                    userAgentError,
                    uiState,
                    focusedArea,
                    focusRestoreRequest,
                )
            }
            .onFailure { error ->
                userAgentError.value = error.message ?: "Unable to update the playlist User-Agent."
            }
    }
}

private fun onPlaylistRequestHeaderDraftChange(
    requestHeaderDraft: MutableState<String>,
    requestHeaderError: MutableState<String?>,
    value: String,
) {
    // Header drafts allow up to 4096 characters, enough for several header lines; the stale error
    // is dropped as with the User-Agent draft.
    requestHeaderDraft.value = value.take(4096)
    requestHeaderError.value = null
}

private fun savePlaylistRequestHeaders(
    xtreamLoginViewModel: XtreamLoginViewModel,
    source: XtreamSource,
    requestHeaderDraft: MutableState<String>,
    popupScope: i2.j2,
    focusManager: m1.k_2,
    editingSource: MutableState<XtreamSource?>,
    requestHeaderError: MutableState<String?>,
    uiState: State<SettingsUiState>,
    focusedArea: MutableState<SettingsFocusArea>,
    focusRestoreRequest: MutableIntState,
) {
    // As with the User-Agent, the editor closes only on success, so a failed save leaves the typed
    // headers in place for correction.
    xtreamLoginViewModel.updateSourceRequestHeaders(source.id, requestHeaderDraft.value) { result ->
        result
            .onSuccess {
                closePlaylistRequestHeadersEditor(
                    popupScope,
                    focusManager,
                    editingSource,
                    requestHeaderDraft,
                    requestHeaderError,
                    uiState,
                    focusedArea,
                    focusRestoreRequest,
                )
            }
            .onFailure { error ->
                requestHeaderError.value = error.message ?: "Unable to update playlist HTTP headers."
            }
    }
}

/**
 * This only forwards to closeSettingsPopup, which also clears the popup focus owner and may send
 * focus back to the left menu.
 */
private fun dismissSettingsPopup(
    activePopupId: MutableState<String?>,
    activePopupSpec: MutableState<SettingsPopupSpec?>,
    activeCategory: MutableState<SettingsCategory>,
    focusedArea: MutableState<SettingsFocusArea>,
    pendingLeftMenuCategory: MutableState<SettingsCategory?>,
    leftMenuFocusRequest: MutableIntState,
    popupFocusOwner: MutableState<String?>,
    popupFocusRestoreRequest: MutableIntState,
) {
    closeSettingsPopup(
        activePopupId,
        activePopupSpec,
        activeCategory,
        focusedArea,
        pendingLeftMenuCategory,
        leftMenuFocusRequest,
        popupFocusOwner,
        popupFocusRestoreRequest,
    )
}
