package com.nordavex.nerdypopcorn.ui.screens

import android.content.Context
import android.net.Uri
import android.util.Log
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.platform.SoftwareKeyboardController
import com.nordavex.nerdypopcorn.backup.BackupFileKind
import com.nordavex.nerdypopcorn.data.GlobalProgressState
import com.nordavex.nerdypopcorn.navigation.SettingsNavigationSnapshot
import com.nordavex.nerdypopcorn.settings.SettingsCategory
import com.nordavex.nerdypopcorn.ui.settings.PreparedSportsLeagues
import com.nordavex.nerdypopcorn.ui.settings.SportsLeagueMetadata
import com.nordavex.nerdypopcorn.xtream.SourceEditorMode
import com.nordavex.nerdypopcorn.xtream.XtreamLoginUiState
import com.nordavex.nerdypopcorn.xtream.XtreamLoginViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Default navigation listener: ignores every snapshot.
private fun ignoreNavigationSnapshot(snapshot: SettingsNavigationSnapshot) {
}

internal fun getSportsLeagues(
    state: MutableState<List<SportsLeagueMetadata>>
) = state.value

private fun setSportsLeagues(
    state: MutableState<List<SportsLeagueMetadata>>,
    value: List<SportsLeagueMetadata>
) {
    state.value = value
}

private fun getGlobalProgressState(
    uiState: State<GlobalProgressState>
) = uiState.value

private fun getXtreamLoginState(
    loginState: State<XtreamLoginUiState>
) = loginState.value

private fun getPendingBackupExport(
    uiState: State<PendingBackupExport?>
) = uiState.value

private fun getSourceFormStamp(
    stamp: MutableLongState
) = stamp.longValue

private fun setSourceFormStamp(
    stamp: MutableLongState, 
    value: Long
) {
    stamp.longValue = value
}

private fun onSettingsFocusChanged(
    state: MutableState<Boolean>, 
    focusState: FocusState
) {
    setAddPlaylistFocused(state, focusState.isFocused)
}

private fun getUserAgentEditPending(state: MutableState<String?>): String? = state.value

private fun setUserAgentEditPending(state: MutableState<String?>, value: String?) {
    state.value = value
}

private fun closePlaylistUserAgentEditor(
    keyboardController: SoftwareKeyboardController?,
    focusManager: FocusManager,
    userAgentEditKey: MutableState<String?>, 
    userAgentEditValue: MutableState<String>, 
    userAgentEditPending: MutableState<String?>, 
    loginState: State<XtreamLoginUiState>, 
    focusedItemId: MutableState<String?>, 
    formRevision: MutableIntState
) {
    // Hides the keyboard and drops focus before clearing the editor state, then puts focus back on
    // the selected playlist row, whose id is "playlist-" plus the source id, or on nothing when no
    // source is selected.
    keyboardController?.hide()
    focusManager.clearFocus(true)
    setUserAgentEditKey(userAgentEditKey, null)
    setUserAgentEditValue(userAgentEditValue, "")
    setUserAgentEditPending(userAgentEditPending, null)
    val selectedId = getXtreamLoginState(loginState).selectedSourceId
    setFocusedItemId(focusedItemId, selectedId?.let { "playlist-$it" })
    // The form revision increase makes the panel apply the new focused item id.
    bumpFormRevision(formRevision, getFormRevision(formRevision) + 1)
}

private fun setRequestHeaderEditKey(
    state: MutableState<String?>, 
    value: String?
) {
    state.value = value
}

private fun setRequestHeaderEditValue(
    state: MutableState<String>, 
    value: String
) {
    state.value = value
}

private fun setRequestHeaderEditPending(
    state: MutableState<String?>, 
    value: String?
) {
    state.value = value
}

private fun closePlaylistRequestHeadersEditor(
    keyboardController: SoftwareKeyboardController?,
    focusManager: FocusManager,
    requestHeaderEditKey: MutableState<String?>,
    requestHeaderEditValue: MutableState<String>,
    requestHeaderEditPending: MutableState<String?>, 
    loginState: State<XtreamLoginUiState>, 
    focusedItemId: MutableState<String?>,
    formRevision: MutableIntState
) {
    keyboardController?.hide()
    focusManager.clearFocus(true)
    setRequestHeaderEditKey(requestHeaderEditKey, null)
    setRequestHeaderEditValue(requestHeaderEditValue, "")
    setRequestHeaderEditPending(requestHeaderEditPending, null)
    val selectedId = getXtreamLoginState(loginState).selectedSourceId
    setFocusedItemId(focusedItemId, selectedId?.let { "playlist-$it" })
    bumpFormRevision(formRevision, getFormRevision(formRevision) + 1)
}

internal fun getPlaylistHeaders(
    state: MutableState<Map<String, List<String>>?>
): Map<String, List<String>>? = state.value

private fun setPlaylistHeaders(
    state: MutableState<Map<String, List<String>>?>, 
    value: Map<String, List<String>>?
) {
    state.value = value
}

private fun getRequestHeaderEditKey(
    state: MutableState<String?>
) = state.value

private fun getRequestHeaderEditValue(
    state: MutableState<String>
) = state.value

private fun getRequestHeaderEditPending(
    state: MutableState<String?>
) = state.value

internal fun getSettingsPopupSession(
    state: MutableState<SettingsPopupSession?>
) = state.value

private fun setSettingsPopupSession(
    state: MutableState<SettingsPopupSession?>, 
    value: SettingsPopupSession?
) {
    state.value = value
}

internal fun getReturnFocusRequester(
    state: MutableState<FocusRequester?>
) = state.value

private fun setReturnFocusRequester(
    state: MutableState<FocusRequester?>, 
    value: FocusRequester?
) {
    state.value = value
}

private fun getInvokingItemId(
    state: MutableState<String?>
) = state.value

private fun setInvokingItemId(
    state: MutableState<String?>, 
    value: String?
) {
    state.value = value
}

private fun getDialogOpen(
    state: MutableState<Boolean>
) = state.value

private fun setDialogOpen(
    state: MutableState<Boolean>, 
    value: Boolean
) {
    state.value = value
}

private fun getPopupReturnPending(
    state: MutableState<Boolean>
) = state.value

private fun setPopupReturnPending(
    state: MutableState<Boolean>, 
    value: Boolean
) {
    state.value = value
}

private fun getAddPlaylistVisible(
    state: MutableState<Boolean>
) = state.value

private fun setAddPlaylistVisible(
    state: MutableState<Boolean>, 
    value: Boolean
) {
    state.value = value
}

private fun getPreparedSportsLeagues(
    state: MutableState<Map<String, PreparedSportsLeagues>?>
) = state.value

private fun setPreparedSportsLeagues(
    state: MutableState<Map<String, PreparedSportsLeagues>?>, 
    value: Map<String, PreparedSportsLeagues>?
) {
    state.value = value
}

private fun DisposableEffectScope.disposeSettingsEffect(
    settingsViewModel: SettingsViewModel,
    loginViewModel: XtreamLoginViewModel
): DisposableEffectResult =
    onDispose {
        // Both preview players are released when the effect leaves composition, so neither keeps
        // playing after the settings screen goes away.
        settingsViewModel.releasePreviewPlayer()
        loginViewModel.releasePlaybackPreview()
    }

private fun onLogosFolderPicked(
    context: Context,
    viewModel: SettingsViewModel,
    uri: Uri?
) {
    // A dismissed picker leaves the stored logos folder unchanged.
    if (uri == null) return
    // Read access is persisted before the URI string is stored, so the saved folder stays readable
    // later.
    persistReadPermissionIfAvailable(context.contentResolver, uri)
    viewModel.setLogosFolderUri(uri.toString())
}

private fun onBackupExportPicked(
    viewModel: SettingsViewModel,
    scope: CoroutineScope,
    uiState: State<PendingBackupExport?>,
    context: Context,
    uri: Uri?
) {
    // The pending export is read at pick time; a URI without a waiting export is reported as a
    // failure instead of writing an empty file.
    val export = getPendingBackupExport(uiState)
    when {
        // A null URI means the picker was dismissed, which is checked before the missing-export
        // case.
        uri == null -> viewModel.onBackupExportCancelled()
        export == null -> viewModel.onBackupExportFailed("No export is waiting to be written")
        else -> scope.launch { writeBackupExport(context, uri, export, viewModel) }
    }
}

private fun onBackupImportPicked(
    viewModel: SettingsViewModel,
    scope: CoroutineScope,
    activeBackupKind: MutableState<BackupFileKind?>,
    context: Context,
    uri: Uri?
) {
    // The pending kind is read and then cleared before the result is handled, so a cancelled or
    // completed pick never leaves a stale kind for the next import.
    val kind = getPendingBackupKind(activeBackupKind)
    setPendingBackupKind(activeBackupKind, null)
    // The import runs in the given scope; cancellation only notifies the view model and starts no
    // work.
    if (uri == null) viewModel.onBackupImportCancelled() else scope.launch { importBackup(context, uri, viewModel, kind) }
}

private fun onLogExportPicked(
    viewModel: SettingsViewModel,
    scope: CoroutineScope,
    uiState: State<PendingLogExport?>,
    context: Context,
    uri: Uri?
) {
    // Same order as backup export: a dismissed picker is a cancel, and a missing payload is a
    // failure.
    val export = getPendingLogExport(uiState)
    when {
        uri == null -> viewModel.onLogExportCancelled()
        export == null -> viewModel.onLogExportFailed("No diagnostics export is waiting to be written")
        else -> scope.launch { writeLogExport(context, uri, export, viewModel) }
    }
}

internal fun cancelAddPlaylistForm(
    keyboardController: SoftwareKeyboardController?,
    model: XtreamLoginViewModel,
    focusManager: FocusManager,
    sourceTextInputVisible: MutableState<Boolean>,
    keyboardShown: MutableState<Boolean>,
    addPlaylistVisible: MutableState<Boolean>,
    loginState: State<XtreamLoginUiState>,
    uiState: State<SettingsUiState>,
    activeCategory: MutableState<SettingsCategory>,
    focusArea: MutableState<SettingsFocusArea>,
    focusedItemId: MutableState<String?>,
    formRevision: MutableIntState,
    focusRevision: MutableIntState
) {
    keyboardController?.hide()
    setSourceTextInputVisible(sourceTextInputVisible, false)
    setKeyboardShown(keyboardShown, false)
    // The add-playlist entry becomes visible again whichever branch runs below.
    setAddPlaylistVisible(addPlaylistVisible, true)
    // With saved sources the view model just leaves the editor; with none there is no list to
    // return to, so focus leaves the section for the left menu.
    if (getXtreamLoginState(loginState).sources.isNotEmpty()) {
        model.cancelSourceEdit()
    } else {
        focusManager.clearFocus(true)
        exitSettingsSection(uiState, activeCategory, focusArea, focusedItemId, formRevision, focusRevision)
    }
}

private fun closeSettingsPopup(
    popupSession: MutableState<SettingsPopupSession?>,
    popupReturnPending: MutableState<Boolean>,
    focusArea: MutableState<SettingsFocusArea>,
    returnFocusRequester: MutableState<FocusRequester?>,
    invokingItemId: MutableState<String?>,
    formRevision: MutableIntState,
    focusedItemId: MutableState<String?>,
    focusRevision: MutableIntState,
    animateRestore: Boolean = false
) {
    // Does nothing when no popup session is open, so a repeated close call is harmless.
    val session = getSettingsPopupSession(popupSession) ?: return
    // With animateRestore, the return-pending flag is set before the session is cleared, so the
    // next back release is consumed as dialog dismissal, not as a settings back press.
    if (animateRestore) {
        setPopupReturnPending(popupReturnPending, true)
    }
    setSettingsPopupSession(popupSession, null)
    // A sports-discard popup closed while focus is already on the left menu only clears the
    // pending return target; it does not pull focus back into the right panel.
    if (session.invokingItemId == "sports-discard" && getFocusArea(focusArea) == SettingsFocusArea.LEFT_MENU) {
        setReturnFocusRequester(returnFocusRequester, null)
        setInvokingItemId(invokingItemId, null)
        return
    }
    // The form revision resets to 0 before focus returns, so the right panel restores focus on the
    // invoking item rather than on any earlier form position.
    setFormRevision(formRevision, 0)
    setFocusArea(focusArea, SettingsFocusArea.RIGHT_PANEL)
    setFocusedItemId(focusedItemId, session.invokingItemId)
    setReturnFocusRequester(returnFocusRequester, session.returnFocusRequester)
    setInvokingItemId(invokingItemId, session.invokingItemId)
    // The focus revision is incremented even when the same item id is restored, so observers keyed
    // on it rerun and request focus again.
    bumpFormRevision(focusRevision, getFormRevision(focusRevision) + 1)
}

internal fun dismissSourceTextInput(
    keyboardController: SoftwareKeyboardController?,
    focusManager: FocusManager,
    sourceTextInputVisible: MutableState<Boolean>,
    keyboardShown: MutableState<Boolean>
) {
    keyboardController?.hide()
    // Focus is cleared with force so a focused text field gives up focus even if it would refuse.
    focusManager.clearFocus(true)
    setSourceTextInputVisible(sourceTextInputVisible, false)
    setKeyboardShown(keyboardShown, false)
}

private fun hideSourceKeyboardKeepingFormFocus(
    keyboardController: SoftwareKeyboardController?,
    keyboardShown: MutableState<Boolean>,
    formFocusStamp: MutableLongState
) {
    keyboardController?.hide()
    setKeyboardShown(keyboardShown, false)
    // Bumping the stamp asks the form to reclaim focus after the keyboard hides, while the text
    // input stays open.
    setFormFocusStamp(formFocusStamp, getFormFocusStamp(formFocusStamp) + 1)
}

private fun enterSettingsSection(
    model: SettingsViewModel,
    loginModel: XtreamLoginViewModel,
    uiState: State<SettingsUiState>,
    activeCategory: MutableState<SettingsCategory>,
    focusArea: MutableState<SettingsFocusArea>,
    formRevision: MutableIntState,
    loginState: State<XtreamLoginUiState>,
    addPlaylistVisible: MutableState<Boolean>,
    rightPanelEntryFocus: MutableState<String?>,
    rightPanelFocusArea: MutableState<SettingsFocusArea?>,
    category: SettingsCategory
) {
    val currentUiState = getSettingsUiState(uiState)
    val currentActiveCategory = getActiveCategory(activeCategory)
    val currentFocusArea = getFocusArea(focusArea)
    Log.d(
        "SettingsNavigation",
        "enterSettingsSection selected=${currentUiState.selectedCategory} " +
            "active=$currentActiveCategory target=$category focusedArea=$currentFocusArea"
    )
    // The form revision resets so the new section starts from its entry focus, not from a position
    // kept from the previous section.
    setFormRevision(formRevision, 0)
    model.selectCategory(category)
    val loginUiState = getXtreamLoginState(loginState)
    // When sources exist and no extra source is being added, the Source section opens on the
    // source list instead of the editor.
    if (category == SettingsCategory.Source && 
        loginUiState.sources.isNotEmpty() && 
        loginUiState.editorMode != SourceEditorMode.AddingAdditional
    ) {
        loginModel.showSourceList()
    }
    // The login state is read again here because showSourceList above may have changed the editor
    // mode.
    if (category == SettingsCategory.Source && 
        getXtreamLoginState(loginState).editorMode == SourceEditorMode.AddingAdditional
    ) {
        // While an additional source is being added, the add-playlist entry stays hidden.
        setAddPlaylistVisible(addPlaylistVisible, false)
    }
    setActiveCategory(activeCategory, category)
    setFocusArea(focusArea, SettingsFocusArea.RIGHT_PANEL)
    // Active category and focus area are set before the entry focus request, so the request
    // targets the panel of the newly entered section.
    requestRightPanelEntryFocus(rightPanelEntryFocus, rightPanelFocusArea, category)
}

// Back press inside the settings screen: the navigation policy picks the action.
private fun onSettingsBackPressed(
    addPlaylistFormOpen: Boolean,
    sourceFormFocused: Boolean,
    uiState: State<SettingsUiState>,
    activeCategory: MutableState<SettingsCategory>,
    focusArea: MutableState<SettingsFocusArea>,
    sourceTextInputVisible: MutableState<Boolean>,
    keyboardShown: MutableState<Boolean>,
    keyboardController: SoftwareKeyboardController?,
    formFocusStamp: MutableLongState,
    model: XtreamLoginViewModel,
    focusManager: FocusManager,
    addPlaylistVisible: MutableState<Boolean>,
    loginState: State<XtreamLoginUiState>,
    focusedItemId: MutableState<String?>,
    formRevision: MutableIntState,
    focusRevision: MutableIntState
) {
    val selectedCategory = getSettingsUiState(uiState).selectedCategory
    val currentActiveCategory = getActiveCategory(activeCategory)
    val currentFocusArea = getFocusArea(focusArea)
    Log.d(
        "SettingsNavigation",
        "back consumed selected=$selectedCategory active=$currentActiveCategory focusedArea=$currentFocusArea"
    )
    val textInputVisible = getSourceTextInputVisible(sourceTextInputVisible)
    val keyboardVisible = getKeyboardShown(keyboardShown)
    // The action depends on text input visibility, whether the form is open and focused, the focus
    // area and keyboard visibility; the settingsBackAction policy chooses among them.
    val action = settingsBackAction(
        textInputVisible,
        addPlaylistFormOpen,
        sourceFormFocused,
        getFocusArea(focusArea),
        keyboardVisible
    )
    when (action) {
        SettingsBackAction.HideKeyboardKeepFocus ->
            hideSourceKeyboardKeepingFormFocus(keyboardController, keyboardShown, formFocusStamp)
        SettingsBackAction.CancelAddPlaylistForm ->
            cancelAddPlaylistForm(
                keyboardController,
                model,
                focusManager,
                sourceTextInputVisible,
                keyboardShown,
                addPlaylistVisible,
                loginState,
                uiState,
                activeCategory,
                focusArea,
                focusedItemId,
                formRevision,
                focusRevision
            )
        SettingsBackAction.ExitSection -> {
            // An open text input is dismissed first, so its keyboard and focus do not stay behind
            // after the section is left.
            if (getSourceTextInputVisible(sourceTextInputVisible)) {
                dismissSourceTextInput(keyboardController, focusManager, sourceTextInputVisible, keyboardShown)
            }
            exitSettingsSection(uiState, activeCategory, focusArea, focusedItemId, formRevision, focusRevision)
        }
        SettingsBackAction.NoOp -> Unit
    }
}

private fun onDialogDismissBackRelease(
    popupReturnPending: MutableState<Boolean>
) {
    // The pending flag is cleared, so only the one back release that follows a dialog dismissal is
    // swallowed.
    setPopupReturnPending(popupReturnPending, false)
    Log.d("SettingsNavigation", "consumed settings dialog dismissal back release")
}

private fun onLeftMenuOpenMainMenu(
    openMainMenu: () -> Unit,
    uiState: State<SettingsUiState>,
    activeCategory: MutableState<SettingsCategory>,
    focusArea: MutableState<SettingsFocusArea>
) {
    openMainMenuFromLeftBoundary(openMainMenu, uiState, activeCategory, focusArea, "left_menu_open_menu_boundary")
}

private fun onLeftMenuCategoryClicked(
    category: SettingsCategory,
    model: SettingsViewModel,
    loginModel: XtreamLoginViewModel,
    uiState: State<SettingsUiState>,
    activeCategory: MutableState<SettingsCategory>,
    focusArea: MutableState<SettingsFocusArea>,
    formRevision: MutableIntState,
    loginState: State<XtreamLoginUiState>,
    addPlaylistVisible: MutableState<Boolean>,
    rightPanelEntryFocus: MutableState<String?>,
    rightPanelFocusArea: MutableState<SettingsFocusArea?>
) {
    enterSettingsSection(
        model,
        loginModel,
        uiState,
        activeCategory,
        focusArea,
        formRevision,
        loginState,
        addPlaylistVisible,
        rightPanelEntryFocus,
        rightPanelFocusArea,
        category
    )
}

private fun onLeftMenuCategoryFocused(
    popupActive: Boolean,
    dialogOpen: Boolean,
    activeCategory: MutableState<SettingsCategory>,
    focusArea: MutableState<SettingsFocusArea>,
    addPlaylistActive: MutableState<Boolean>,
    category: SettingsCategory
) {
    // Left-menu focus events that arrive while focus is being handed to the right panel, while a
    // popup is closing, or while a dialog is open are ignored, so they do not switch the active
    // category.
    if (!shouldAcceptSettingsLeftMenuFocus(getAddPlaylistActive(addPlaylistActive), popupActive, dialogOpen)) {
        Log.d(
            "SettingsNavigation",
            "left-menu focus ignored during right-panel handoff section=$category " +
                "addPlaylist=${getAddPlaylistActive(addPlaylistActive)} popupReturn=$popupActive"
        )
        return
    }
    setActiveCategory(activeCategory, category)
    setFocusArea(focusArea, SettingsFocusArea.LEFT_MENU)
}

internal fun exitSettingsSection(
    uiState: State<SettingsUiState>,
    activeCategory: MutableState<SettingsCategory>,
    focusArea: MutableState<SettingsFocusArea>,
    focusedItemId: MutableState<String?>,
    formRevision: MutableIntState,
    focusRevision: MutableIntState
) {
    requestLeftMenuFocus(
        uiState,
        activeCategory,
        focusArea,
        focusedItemId,
        formRevision,
        focusRevision,
        "exit_settings_section"
    )
}
