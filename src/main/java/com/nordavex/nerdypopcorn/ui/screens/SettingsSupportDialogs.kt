/*
 * Compose dialogs and lazy-list row builders for the settings screen's modal flows, from setup
 * codes and remote mapping through backup restore and favourites sharing to playlist details, edit
 * and delete. Each dialog returns at once unless its flag or pending value in SettingsUiState is
 * set. It then hands a title, subtitle, dismiss handler and key handler to SupportDialogFrame,
 * which draws the card and focuses the given requester. Actions call the settings or login view
 * model directly; the dialogs keep no state of their own except remembered focus requesters.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.nordavex.nerdypopcorn.backup.RestoreMode
import com.nordavex.nerdypopcorn.localization.LocalizedText
import com.nordavex.nerdypopcorn.settings.GuideChannelSortOptions
import com.nordavex.nerdypopcorn.settings.RemoteAction
import com.nordavex.nerdypopcorn.ui.components.BrandedInputField
import com.nordavex.nerdypopcorn.ui.components.NerdyTvActionButton
import com.nordavex.nerdypopcorn.ui.components.SettingsRow
import com.nordavex.nerdypopcorn.ui.focus.requestFocusSafelyWhenReady
import com.nordavex.nerdypopcorn.ui.theme.LocalAppearanceTokens
import com.nordavex.nerdypopcorn.util.RemoteKeyMapper
import com.nordavex.nerdypopcorn.xtream.PlaylistContentType
import com.nordavex.nerdypopcorn.xtream.XtreamLoginUiState
import com.nordavex.nerdypopcorn.xtream.XtreamLoginViewModel
import com.nordavex.nerdypopcorn.xtream.XtreamSource
import com.nordavex.nerdypopcorn.xtream.settingsLabel

/**
 * Centred settings dialog with a title, an optional subtitle and its own key handling; the first
 * requester takes focus when it opens.
 */
@Composable
private fun SupportDialogFrame(
    title: String,
    subtitle: String?,
    onDismiss: () -> Unit,
    onKeyEvent: (KeyEvent) -> Boolean,
    initialFocusRequester: FocusRequester?,
    content: @Composable ColumnScope.() -> Unit,
) {
    val tokens = LocalAppearanceTokens.current
    // Keyed on the requester, so focus is requested once per requester instance and not on every
    // recomposition. A null requester leaves focus to the dialog's default.
    LaunchedEffect(initialFocusRequester) {
        initialFocusRequester?.requestFocusSafelyWhenReady(SETTINGS_NAV_TAG, "support-dialog", "dialog_open")
    }
    // Back dismisses through onDismiss, while clicks outside do not. Turning off the platform
    // width is what lets the column take 56% of the screen width.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(dismissOnBackPress = true, dismissOnClickOutside = false, usePlatformDefaultWidth = false),
    ) {
        Box(modifier = Modifier.fillMaxSize().background(tokens.colors.scrim), contentAlignment = Alignment.Center) {
            // onPreviewKeyEvent sees keys before any child in the card does; a handler that
            // returns true consumes the key. focusGroup keeps directional focus moves inside the
            // card.
            Column(
                modifier = Modifier
                    .fillMaxWidth(0.56f)
                    .focusGroup()
                    .onPreviewKeyEvent(onKeyEvent)
                    .background(tokens.colors.surfaceElevated, RoundedCornerShape(18.dp))
                    .border(1.dp, tokens.colors.border, RoundedCornerShape(18.dp))
                    .padding(20.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                // The title is held to one line with an ellipsis, whereas the subtitle may wrap to
                // four lines.
                LocalizedText(
                    text = title,
                    color = tokens.colors.primaryText,
                    fontSize = tokens.typography.sp(21),
                    fontWeight = FontWeight.SemiBold,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
                // A null subtitle adds no text row, so the content sits straight under the title.
                subtitle?.let {
                    LocalizedText(text = it, color = tokens.colors.secondaryText, fontSize = tokens.typography.sp(14), maxLines = 4)
                }
                content()
            }
        }
    }
}

/**
 * Lays action buttons out in a row, 12 dp apart and vertically centred; it is shared by every
 * dialog and modal in this file.
 */
@Composable
private fun DialogButtons(content: @Composable () -> Unit) {
    Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.CenterVertically) { content() }
}

@Composable
fun SetupTransferDialog(state: SettingsUiState, viewModel: SettingsViewModel) {
    if (!state.setupTransferDialogOpen) return
    // The requester is remembered so the same instance survives recomposition, which keeps the
    // frame's focus effect from firing again.
    val firstButton = remember { FocusRequester() }
    val code = state.setupTransferCode
    SupportDialogFrame(
        title = "Setup Code",
        subtitle = when {
            state.setupTransferLoading -> "Creating a setup code…"
            state.setupTransferError != null -> state.setupTransferError
            code != null -> "Enter this code on the other device before ${code.expiresAt}."
            else -> "Creates a temporary code for this playlist, settings, favorites, and recent channels."
        },
        onDismiss = SettingsSupportDialogsSetupTransferDialogClosure5x1x2x7x1(viewModel),
        onKeyEvent = SettingsSupportDialogsSetupTransferDialogClosure5x1x1x1(viewModel),
        initialFocusRequester = firstButton,
    ) {
        // The code is drawn large in the accent colour only once one exists; before that, the
        // dialog holds just the subtitle and buttons.
        code?.let {
            LocalizedText(text = it.code, color = LocalAppearanceTokens.current.colors.accent, fontSize = LocalAppearanceTokens.current.typography.sp(34), fontWeight = FontWeight.Bold)
        }
        DialogButtons {
            // This button is disabled while a code is being created, so repeat presses cannot
            // start a second request.
            NerdyTvActionButton(
                text = if (code == null) "Create code" else "New code",
                onClick = SettingsSupportDialogsSetupTransferDialogClosure5x1x2x1x1(viewModel),
                enabled = !state.setupTransferLoading,
                focusRequester = firstButton,
            )
            // Close is wired to a different handler from the one onDismiss uses.
            NerdyTvActionButton(text = "Close", onClick = SettingsSupportDialogsSetupTransferDialogClosure5x1x2x4x1(viewModel))
        }
    }
}

@Composable
fun RemoteActionPickerDialog(state: SettingsUiState, viewModel: SettingsViewModel) {
    if (!state.remoteActionPickerOpen) return
    // Even with the picker flag set, no dialog is drawn until a key code is selected.
    val keyCode = state.selectedRemoteKeyCode ?: return
    val context = state.selectedRemoteContext
    val actions = RemoteKeyMapper.supportedActionsFor(context)
    // The currently mapped action for this key in the chosen context; the matching row below is
    // marked selected.
    val current = state.settings.remoteControl.actionFor(context, keyCode)
    val firstRow = remember { FocusRequester() }
    SupportDialogFrame(
        title = "${RemoteKeyMapper.keyLabel(keyCode)} button",
        subtitle = "Choose what this button does in ${context.label}.",
        onDismiss = SettingsSupportDialogsRemoteActionPickerDialogClosure5x1x2x1x1x4x1x1(viewModel),
        onKeyEvent = SettingsSupportDialogsRemoteActionPickerDialogClosure5x1x1x1(viewModel),
        initialFocusRequester = firstRow,
    ) {
        // Shows the built-in action for this key, falling back to "None" when defaultActionFor
        // gives null.
        SettingsRow(
            title = "Default",
            value = RemoteKeyMapper.defaultActionFor(context, keyCode)?.label ?: "None",
            focusRequester = firstRow,
            onClick = SettingsSupportDialogsRemoteActionPickerDialogClosure5x1x2x1x1x1x2x1(viewModel),
        )
        // One row is listed per action supported in this context, so the set of choices changes
        // with the selected context.
        actions.forEach { action: RemoteAction ->
            SettingsRow(
                title = action.label,
                selected = action == current,
                onClick = { viewModel.assignRemoteAction(action) },
            )
        }
        // Passes null rather than an action to assignRemoteAction.
        SettingsRow(title = "Do nothing", onClick = { viewModel.assignRemoteAction(null) })
        DialogButtons {
            // Cancel uses the same handler type as onDismiss, so Cancel and Back end the picker
            // the same way.
            NerdyTvActionButton(text = "Cancel", onClick = SettingsSupportDialogsRemoteActionPickerDialogClosure5x1x2x1x1x4x1x1(viewModel))
        }
    }
}

@Composable
fun GuideChannelSortPickerDialog(state: SettingsUiState, viewModel: SettingsViewModel) {
    if (!state.guideSortPickerOpen) return
    val selected = state.settings.tvGuide.channelSortingDefault
    val firstRow = remember { FocusRequester() }
    SupportDialogFrame(
        title = "Channel sorting",
        subtitle = "The order of channels in the TV Guide.",
        onDismiss = SettingsSupportDialogsGuideChannelSortPickerDialogClosure5x1x1x2x1(viewModel),
        onKeyEvent = { false },
        initialFocusRequester = firstRow,
    ) {
        // Only the first option takes the initial-focus requester; the current default is marked
        // by selected, not by focus.
        GuideChannelSortOptions.forEachIndexed { index, sort ->
            SettingsRow(
                title = sort.label,
                subtitle = guideChannelSortSubtitle(sort),
                selected = sort == selected,
                focusRequester = if (index == 0) firstRow else null,
                onClick = { viewModel.selectGuideChannelSort(sort) },
            )
        }
    }
}

@Composable
fun RemoteResetMappingsDialog(state: SettingsUiState, viewModel: SettingsViewModel) {
    if (!state.remoteResetConfirmationOpen) return
    // Initial focus goes to Cancel, not Reset, so a select press made right as the dialog opens
    // does not reset the mappings.
    val cancelButton = remember { FocusRequester() }
    SupportDialogFrame(
        title = "Reset remote buttons?",
        subtitle = "Every button in ${state.selectedRemoteContext.label} goes back to its default action.",
        onDismiss = SettingsSupportDialogsRemoteResetMappingsDialogClosure5x1x2x2x1(viewModel),
        onKeyEvent = SettingsSupportDialogsRemoteResetMappingsDialogClosure5x1x1x1(viewModel),
        initialFocusRequester = cancelButton,
    ) {
        DialogButtons {
            // Reset is listed first but does not receive initial focus.
            NerdyTvActionButton(text = "Reset", onClick = SettingsSupportDialogsRemoteResetMappingsDialogClosure5x1x2x1x1(viewModel))
            NerdyTvActionButton(
                text = "Cancel",
                onClick = SettingsSupportDialogsRemoteResetMappingsDialogClosure5x1x2x2x1(viewModel),
                focusRequester = cancelButton,
            )
        }
    }
}

@Composable
fun MaintenanceConfirmationDialog(state: SettingsUiState, viewModel: SettingsViewModel) {
    // The pending action is both the open flag and the source of the title and warning; with it
    // null, nothing is shown.
    val action = state.pendingMaintenanceAction ?: return
    val cancelButton = remember { FocusRequester() }
    // While saving, the warning gives way to the state message, or to "Working…" when there is
    // none.
    SupportDialogFrame(
        title = "${action.title}?",
        subtitle = if (state.isSaving) state.message ?: "Working…" else action.warning,
        onDismiss = SettingsSupportDialogsMaintenanceConfirmationDialogClosure5x1x2x4x1(viewModel),
        onKeyEvent = SettingsSupportDialogsMaintenanceConfirmationDialogClosure5x1x1x1(viewModel),
        initialFocusRequester = cancelButton,
    ) {
        DialogButtons {
            // Both buttons are disabled while saving, so the action cannot be confirmed twice or
            // cancelled halfway. Back still reaches onDismiss.
            NerdyTvActionButton(
                text = "Clear",
                onClick = SettingsSupportDialogsMaintenanceConfirmationDialogClosure5x1x2x1x1(viewModel),
                enabled = !state.isSaving,
            )
            NerdyTvActionButton(
                text = "Cancel",
                onClick = SettingsSupportDialogsMaintenanceConfirmationDialogClosure5x1x2x4x1(viewModel),
                enabled = !state.isSaving,
                focusRequester = cancelButton,
            )
        }
    }
}

@Composable
fun RestoreBackupDialog(state: SettingsUiState, viewModel: SettingsViewModel) {
    // A pending restore opens the dialog; its backup decides which restore modes appear.
    val pending = state.pendingRestore ?: return
    val backup = pending.backup
    val metadata = pending.metadata
    val firstRow = remember { FocusRequester() }
    // Only the parts this backup holds are offered.
    val modes = RestoreMode.entries.filter { mode ->
        when (mode) {
            // FullRestore always passes the filter, so the list is never empty and firstRow always
            // has a row to attach to.
            RestoreMode.FullRestore -> true
            RestoreMode.SettingsOnly -> backup.hasSettings
            RestoreMode.AppearanceOnly -> backup.hasAppearance
            RestoreMode.FavoritesOnly -> backup.hasRestorableFavorites()
            RestoreMode.EpgSourcesOnly -> backup.hasEpgSources
            RestoreMode.RemoteMappingsOnly -> backup.hasRemoteMappings
        }
    }
    // With no message, orEmpty leaves a trailing space and trim removes it: "Created X on Y. "
    // becomes "Created X on Y.".
    SupportDialogFrame(
        title = "Restore ${backup.kind.label}",
        subtitle = "Created ${metadata.dateCreatedIso} on ${metadata.deviceName}. ${state.message.orEmpty()}".trim(),
        onDismiss = SettingsSupportDialogsRestoreBackupDialogClosure4x1x2x1x1x6x1x1(viewModel),
        onKeyEvent = SettingsSupportDialogsRestoreBackupDialogClosure4x1x1x1(viewModel),
        initialFocusRequester = firstRow,
    ) {
        // The first kept mode gets initial focus. All rows are disabled while a restore is saving,
        // and each click restores with its own mode.
        modes.forEachIndexed { index, mode ->
            SettingsRow(
                title = mode.label,
                subtitle = if (mode == RestoreMode.FavoritesOnly) backup.favoriteRestoreSubtitle() else null,
                enabled = !state.isSaving,
                focusRequester = if (index == 0) firstRow else null,
                onClick = { viewModel.restorePendingBackup(mode) },
            )
        }
        DialogButtons {
            // Cancel uses the same handler type as onDismiss, so it behaves like Back.
            NerdyTvActionButton(text = "Cancel", onClick = SettingsSupportDialogsRestoreBackupDialogClosure4x1x2x1x1x6x1x1(viewModel))
        }
    }
}

@Composable
fun FavoritesSyncDialog(state: SettingsUiState, viewModel: SettingsViewModel, onTextInputFocusChanged: (Boolean) -> Unit) {
    if (state.favoriteSyncDialog == FavoritesSyncDialogMode.None) return
    // Keyed on the dialog mode, so switching between Share and Import makes a new requester. The
    // frame's focus effect then runs again and moves focus to the new first control.
    val firstControl = remember(state.favoriteSyncDialog) { FocusRequester() }
    val share = state.favoriteSyncDialog == FavoritesSyncDialogMode.Share
    val preview = state.favoriteImportPreview
    SupportDialogFrame(
        title = if (share) "Share favorites" else "Import favorites",
        subtitle = when {
            state.favoriteSyncLoading -> "Working…"
            state.favoriteSyncError != null -> state.favoriteSyncError
            share -> state.favoriteShareCode?.let { "Enter this code on the other device before ${it.expiresAt}." }
            // For example, a preview matching 12 of 20 imported channels reads "12 of 20 channels
            // found in this playlist.".
            preview != null -> "${preview.matched.size} of ${preview.importedCount} channels found in this playlist."
            else -> "Enter the code shown on the other device."
        },
        onDismiss = viewModel::closeFavoriteSyncDialog,
        onKeyEvent = SettingsSupportDialogsFavoritesSyncDialogClosure5x1x1x1(viewModel),
        initialFocusRequester = firstControl,
    ) {
        if (share) {
            state.favoriteShareCode?.let {
                LocalizedText(text = it.code, color = LocalAppearanceTokens.current.colors.accent, fontSize = LocalAppearanceTokens.current.typography.sp(34), fontWeight = FontWeight.Bold)
            }
            DialogButtons {
                NerdyTvActionButton(text = "Close", onClick = viewModel::closeFavoriteSyncDialog, focusRequester = firstControl)
            }
        } else {
            // Reports focus changes to the caller so the screen's Back logic can tell when text is
            // being typed. The keyboard's Done runs the same preview as Find.
            BrandedInputField(
                label = "Share code",
                value = state.favoriteImportCode,
                onValueChange = viewModel::updateFavoriteImportCode,
                focusRequester = firstControl,
                isSingleLine = true,
                keyboardType = KeyboardType.Ascii,
                onDone = viewModel::previewFavoriteImport,
                onFocusChange = onTextInputFocusChanged,
            )
            DialogButtons {
                // Before a preview exists, only Find is offered. Afterwards, Add (false) and
                // Replace (true) both call applyFavoriteImport and are disabled when nothing
                // matched.
                if (preview == null) {
                    NerdyTvActionButton(text = "Find", onClick = viewModel::previewFavoriteImport, enabled = !state.favoriteSyncLoading)
                } else {
                    NerdyTvActionButton(text = "Add", onClick = { viewModel.applyFavoriteImport(false) }, enabled = preview.matched.isNotEmpty())
                    NerdyTvActionButton(text = "Replace", onClick = { viewModel.applyFavoriteImport(true) }, enabled = preview.matched.isNotEmpty())
                }
                NerdyTvActionButton(text = "Cancel", onClick = viewModel::closeFavoriteSyncDialog)
            }
        }
    }
}

@Composable
fun ManagedPlaylistSyncDialog(state: SettingsUiState) {
    // The dialog stays up for as long as the sync flag is set.
    if (!state.managedPlaylistSyncing) return
    // The dismiss handler does nothing, so Back cannot close the dialog. With no content and no
    // focus requester, it only shows the current stage text.
    SupportDialogFrame(
        title = "Syncing playlist",
        subtitle = state.managedPlaylistSyncStage,
        onDismiss = {},
        onKeyEvent = SettingsSupportDialogsManagedPlaylistSyncDialogClosure5x1x1,
        initialFocusRequester = null,
    ) {}
}

@Composable
private fun SupportDialogHeader(text: String, topPadding: Int) {
    // A small, bold, single-line section heading; topPadding is given in dp as a plain Int.
    LocalizedText(
        text = text,
        fontWeight = FontWeight.Bold,
        fontSize = LocalAppearanceTokens.current.typography.sp(13),
        color = LocalAppearanceTokens.current.colors.secondaryText,
        modifier = Modifier.padding(top = topPadding.dp),
        maxLines = 1,
        overflow = TextOverflow.Ellipsis,
    )
}

/** A read-only line of the playlist details: a label with its value below. */
@Composable
internal fun SourceDialogInfoRow(title: String, body: String) {
    val tokens = LocalAppearanceTokens.current
    Column(verticalArrangement = Arrangement.spacedBy(2.dp)) {
        LocalizedText(text = title, color = tokens.colors.primaryText, fontSize = tokens.typography.sp(15), maxLines = 1, overflow = TextOverflow.Ellipsis)
        LocalizedText(text = body, color = tokens.colors.secondaryText, fontSize = tokens.typography.sp(13), maxLines = 2, overflow = TextOverflow.Ellipsis)
    }
}

/** Rows of the playlist details modal. */
internal fun LazyListScope.sourceDetailsDialogRows(
    settingsState: SettingsUiState,
    loginState: XtreamLoginUiState,
    source: XtreamSource,
    isEnabled: Boolean,
    focusRequester: FocusRequester,
    loginViewModel: XtreamLoginViewModel,
    settingsViewModel: SettingsViewModel,
    onEditUserAgent: (XtreamSource) -> Unit,
    onEditHeaders: (XtreamSource) -> Unit,
    onEditFormat: (XtreamSource, String) -> Unit,
) {
    // Tells whether this source is the login's active source. That is separate from the activated
    // state read from configuredActivePlaylistIds further down.
    val active = source.id == loginState.activeSourceId
    // The item keys are fixed strings, so the host list keeps each row's identity when rows come
    // and go.
    item(key = "source-details-information") {
        SupportDialogHeader(text = "Playlist information", topPadding = 8)
    }
    item(key = "source-details-connection") {
        SourceDialogInfoRow(title = "Connection details", body = "Available in Edit Playlist")
    }
    item(key = "source-details-content") {
        SupportDialogHeader(text = "Content included in this playlist", topPadding = 4)
    }
    // Only the Edit row gets the caller's focus requester, making it the row focused when the
    // modal opens.
    item(key = "source-details-edit") {
        SettingsRow(
            title = "Edit playlist",
            subtitle = playlistContentSelectionLabel(source.contentSelection),
            enabled = isEnabled,
            focusRequester = focusRequester,
            onClick = SettingsSupportDialogsSourceDetailsDialogRowsClosure8x1x1(loginViewModel)::invokeTarget,
        )
    }
    // The option to switch to this playlist is shown only when the source is not already active,
    // which shifts the rows below it by one.
    if (!active) {
        item(key = "source-details-activate") {
            SettingsRow(title = "Use this playlist", enabled = isEnabled, onClick = { loginViewModel.selectActiveSource(source.id) })
        }
    }
    item(key = "source-details-playlist-active") {
        // This is read inside the item, and the click passes the opposite value, so the row
        // toggles the activated state.
        val playlistActive = source.id in settingsState.configuredActivePlaylistIds
        SettingsRow(
            title = if (playlistActive) "Deactivate playlist" else "Activate playlist",
            enabled = isEnabled,
            onClick = { settingsViewModel.setPlaylistActive(source.id, !playlistActive) },
        )
    }
    item(key = "source-details-user-agent") {
        SettingsRow(
            title = "Playlist User-Agent",
            value = source.userAgent?.takeIf { it.isNotBlank() } ?: "Default",
            enabled = isEnabled,
            onClick = { onEditUserAgent(source) },
        )
    }
    item(key = "source-details-headers") {
        SettingsRow(
            title = "Playlist HTTP headers",
            value = if (source.requestHeaders.isNullOrBlank()) "None" else "Set",
            enabled = isEnabled,
            onClick = { onEditHeaders(source) },
        )
    }
    item(key = "source-details-live-format") {
        SettingsRow(
            title = "Live TV stream format",
            value = source.liveStreamFormat.label,
            enabled = isEnabled,
            onClick = { onEditFormat(source, "playlist-live-stream-format") },
        )
    }
    item(key = "source-details-update") {
        SettingsRow(
            title = "Update playlist",
            value = if (loginState.manualPlaylistUpdateSourceId == source.id) "Updating..." else "Update",
            enabled = isEnabled,
            onClick = SettingsSupportDialogsSourceDetailsDialogRowsClosure10x1x1(loginViewModel),
        )
    }
    item(key = "source-details-epg") {
        SettingsRow(
            title = "Update EPG",
            value = if (settingsState.epgRefreshStatus == SourceRefreshStatus.Loading) "Updating..." else "Update",
            enabled = isEnabled && active,
            onClick = SettingsSupportDialogsSourceDetailsDialogRowsClosure11x2x1(settingsViewModel),
        )
    }
    item(key = "source-details-verify") {
        SettingsRow(
            title = "Check account",
            enabled = isEnabled,
            onClick = SettingsSupportDialogsSourceDetailsDialogRowsClosure12x1x1(loginViewModel),
        )
    }
    // Two rows are added per category scope; the last argument is false to manage the categories
    // and true to reorder them.
    ManagedCategoryScope.entries.forEach { scope ->
        item(key = "source-details-categories-${scope.name}") {
            SettingsRow(
                title = "${scope.label} categories",
                value = "Manage",
                enabled = isEnabled,
                onClick = { settingsViewModel.openPlaylistCategoryManager(source.id, scope, false) },
            )
        }
        item(key = "source-details-reorder-${scope.name}") {
            SettingsRow(
                title = "Reorder ${scope.label} categories",
                value = "Reorder",
                enabled = isEnabled,
                onClick = { settingsViewModel.openPlaylistCategoryManager(source.id, scope, true) },
            )
        }
    }
    item(key = "source-details-delete") {
        SettingsRow(
            title = "Delete playlist",
            enabled = isEnabled,
            onClick = SettingsSupportDialogsSourceDetailsDialogRowsClosure13x1x1(loginViewModel),
        )
    }
    item(key = "source-details-close") {
        // The Close row takes no isEnabled, unlike every other action row here.
        SettingsRow(title = "Close", onClick = SettingsSupportDialogsSourceDetailsDialogRowsClosure14x1x1(loginViewModel)::invokeTarget)
    }
}

/** Rows of the playlist edit modal; the fields write straight into the login form state. */
internal fun LazyListScope.sourceEditDialogRows(
    loginState: XtreamLoginUiState,
    targets: SourceEditFocusTargets,
    loginViewModel: XtreamLoginViewModel,
    onTextInputFocusChanged: (Boolean) -> Unit,
    onDismissTextInput: () -> Unit,
) {
    // Each field writes its value into the login view model on every change, so that model's state
    // stays the one source of the form's values.
    item(key = "source-edit-name") {
        BrandedInputField(
            label = "Playlist name",
            value = loginState.sourceName,
            onValueChange = { value: String -> SettingsSupportDialogsSourceEditDialogRowsClosure1x1x1(loginViewModel).invoke(value) },
            focusRequester = targets.name,
            isSingleLine = true,
            onFocusChange = onTextInputFocusChanged,
        )
    }
    // M3U playlists ask for a playlist URL and an optional EPG URL. Every other source type asks
    // for server URL, username and password instead.
    if (loginState.sourceType == com.nordavex.nerdypopcorn.xtream.PlaylistSourceType.M3u) {
        item(key = "source-edit-playlist-url") {
            BrandedInputField(
                label = "M3U URL",
                value = loginState.playlistUrl,
                onValueChange = { value: String -> SettingsSupportDialogsSourceEditDialogRowsClosure2x1x1(loginViewModel).invoke(value) },
                focusRequester = targets.playlistUrl,
                isSingleLine = true,
                keyboardType = KeyboardType.Uri,
                onFocusChange = onTextInputFocusChanged,
            )
        }
        item(key = "source-edit-epg-url") {
            BrandedInputField(
                label = "EPG URL (optional)",
                value = loginState.epgUrl,
                onValueChange = { value: String -> SettingsSupportDialogsSourceEditDialogRowsClosure3x1x1(loginViewModel).invoke(value) },
                focusRequester = targets.epgUrl,
                isSingleLine = true,
                keyboardType = KeyboardType.Uri,
                onFocusChange = onTextInputFocusChanged,
            )
        }
    } else {
        item(key = "source-edit-server") {
            BrandedInputField(
                label = "Server URL",
                value = loginState.serverUrl,
                onValueChange = { value: String -> SettingsSupportDialogsSourceEditDialogRowsClosure4x1x1(loginViewModel).invoke(value) },
                focusRequester = targets.serverUrl,
                isSingleLine = true,
                keyboardType = KeyboardType.Uri,
                onFocusChange = onTextInputFocusChanged,
            )
        }
        item(key = "source-edit-username") {
            BrandedInputField(
                label = "Username",
                value = loginState.username,
                onValueChange = { value: String -> SettingsSupportDialogsSourceEditDialogRowsClosure5x1x1(loginViewModel).invoke(value) },
                focusRequester = targets.username,
                isSingleLine = true,
                onFocusChange = onTextInputFocusChanged,
            )
        }
        item(key = "source-edit-password") {
            // When a password is already saved, the placeholder says an empty field keeps it.
            BrandedInputField(
                label = "Password",
                value = loginState.password,
                onValueChange = { value: String -> SettingsSupportDialogsSourceEditDialogRowsClosure6x1x1(loginViewModel).invoke(value) },
                placeholder = if (loginState.hasSavedPassword) "Leave empty to keep the saved password" else null,
                focusRequester = targets.password,
                isSingleLine = true,
                keyboardType = KeyboardType.Password,
                onFocusChange = onTextInputFocusChanged,
            )
        }
    }
    item(key = "source-edit-content-header") {
        SupportDialogHeader(text = "Content to include", topPadding = 4)
    }
    item(key = "source-edit-content") {
        DialogButtons {
            // One toggle button is shown per content type, selected when the current selection
            // includes it, and all of them are disabled while loading.
            PlaylistContentType.values().forEach { type ->
                NerdyTvActionButton(
                    text = settingsLabel(type),
                    onClick = { loginViewModel.onContentTypeToggled(type) },
                    enabled = !loginState.isLoading,
                    selected = loginState.contentSelection.includes(type),
                )
            }
        }
    }
    item(key = "source-edit-buttons") {
        DialogButtons {
            // The text input is dismissed before login() runs. The button is enabled only when the
            // form can be submitted and nothing is loading.
            NerdyTvActionButton(
                text = if (loginState.isLoading) "Saving..." else "Save",
                onClick = {
                    onDismissTextInput()
                    loginViewModel.login()
                },
                enabled = loginState.canSubmit && !loginState.isLoading,
                focusRequester = targets.save,
            )
            NerdyTvActionButton(
                text = "Cancel",
                onClick = SettingsSupportDialogsSourceEditDialogRowsClosure11x1x1(loginViewModel)::invokeTarget,
                focusRequester = targets.cancel,
            )
        }
    }
}

/** Rows of the delete confirmation modal. */
internal fun LazyListScope.sourceDeleteDialogRows(
    source: XtreamSource,
    focusRequester: FocusRequester,
    loginViewModel: XtreamLoginViewModel,
) {
    item(key = "source-delete-message") {
        LocalizedText(
            text = "Delete this playlist? This removes the saved playlist entry, encrypted credentials, and source-specific cached data.",
            fontWeight = FontWeight.SemiBold,
            fontSize = LocalAppearanceTokens.current.typography.sp(16),
            color = LocalAppearanceTokens.current.colors.error,
            maxLines = 5,
            overflow = TextOverflow.Ellipsis,
        )
    }
    item(key = "source-delete-buttons") {
        DialogButtons {
            // Delete gets no focus requester, so a press made as the modal opens does not confirm
            // the delete.
            NerdyTvActionButton(text = "Delete", onClick = SettingsSupportDialogsSourceDeleteDialogRowsClosure2x1x1(loginViewModel))
            // The caller's requester focuses Cancel when the delete modal opens.
            NerdyTvActionButton(
                text = "Cancel",
                onClick = SettingsSupportDialogsSourceDeleteDialogRowsClosure3x1x1(loginViewModel),
                focusRequester = focusRequester,
            )
        }
    }
}
