package com.nordavex.nerdypopcorn.ui.screens

import android.net.Uri
import android.os.Build
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusRequester
import com.nordavex.nerdypopcorn.data.AppUpdateRepository
import com.nordavex.nerdypopcorn.multiepg.ui.MultiEpgSettingsActions
import com.nordavex.nerdypopcorn.multiepg.ui.multiEpgSettingsGroup
import com.nordavex.nerdypopcorn.player.PlaybackSurfaceCompatibilityController
import com.nordavex.nerdypopcorn.recording.RecordingDestination
import com.nordavex.nerdypopcorn.recording.RecordingRepository
import com.nordavex.nerdypopcorn.recording.SmbRecordingLocation
import com.nordavex.nerdypopcorn.settings.AppSettings
import com.nordavex.nerdypopcorn.settings.RemoteAction
import com.nordavex.nerdypopcorn.settings.RemoteContext
import com.nordavex.nerdypopcorn.settings.RemoteControlSettings
import com.nordavex.nerdypopcorn.settings.RemotePressType
import com.nordavex.nerdypopcorn.settings.SettingsCategory
import com.nordavex.nerdypopcorn.settings.isNvidiaShieldDevice
import com.nordavex.nerdypopcorn.ui.settings.EpgSettingsActions
import com.nordavex.nerdypopcorn.ui.settings.LogosChannelNamesActions
import com.nordavex.nerdypopcorn.ui.settings.ParentalControlsSettingsActions
import com.nordavex.nerdypopcorn.ui.settings.PlaylistsContentSettingsActions
import com.nordavex.nerdypopcorn.ui.settings.RecordingSettingsActions
import com.nordavex.nerdypopcorn.ui.settings.RemoteMenusSettingsActions
import com.nordavex.nerdypopcorn.ui.settings.SportsHubSettingsActions
import com.nordavex.nerdypopcorn.ui.settings.SyncBackupSettingsActions
import com.nordavex.nerdypopcorn.ui.settings.SystemSettingsActions
import com.nordavex.nerdypopcorn.ui.settings.appearanceSettingsSection
import com.nordavex.nerdypopcorn.ui.settings.epgSettingsSection
import com.nordavex.nerdypopcorn.ui.settings.logosChannelNamesSettingsSection
import com.nordavex.nerdypopcorn.ui.settings.parentalControlsSettingsSection
import com.nordavex.nerdypopcorn.ui.settings.playlistsContentSettingsSection
import com.nordavex.nerdypopcorn.ui.settings.recordingSettingsSection
import com.nordavex.nerdypopcorn.ui.settings.remoteMenusSettingsSection
import com.nordavex.nerdypopcorn.ui.settings.settingsSchemaRows
import com.nordavex.nerdypopcorn.ui.settings.sportsHubSettingsSection
import com.nordavex.nerdypopcorn.ui.settings.syncBackupSettingsSection
import com.nordavex.nerdypopcorn.ui.settings.systemSettingsSection
import com.nordavex.nerdypopcorn.xtream.LiveStreamFormatMode
import com.nordavex.nerdypopcorn.xtream.XtreamLoginUiState
import com.nordavex.nerdypopcorn.xtream.XtreamLoginViewModel
import com.nordavex.nerdypopcorn.xtream.XtreamSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Builds the list for one settings category in this order: header, then category rows, then an
 * optional message row. Every schema section shares the same focus, query, count and item
 * callbacks, so indices and focus stay consistent across categories.
 */
@Suppress("LongMethod", "LongParameterList")
private fun LazyListScope.settingsDetailListContent(
    category: SettingsCategory,
    uiState: SettingsUiState,
    loadingState: XtreamLoginUiState,
    xtreamViewModel: XtreamLoginViewModel,
    settingsViewModel: SettingsViewModel,
    groupFocusRequester: FocusRequester,
    query: String,
    itemCount: Int,
    onItemClick: (Int) -> Unit,
    onItemLayout: (Int, Float, Float) -> Unit,
    onItemKey: () -> Unit,
    playbackSources: List<RemotePlaybackSource?>,
    playbackCompatibilityController: PlaybackSurfaceCompatibilityController,
    onOpenRecordingSettings: () -> Unit,
    recordingRepository: RecordingRepository,
    sportsPages: Map<String, SportsPageRegistration>,
    onOpenLogos: () -> Unit,
    onExportSync: (Uri) -> Unit,
    onImportSync: (Uri) -> Unit,
    onPlatformPlayerChoice: (XtreamSource) -> Unit,
    onPlatformUiChoice: (XtreamSource) -> Unit,
    selectedDestination: State<RecordingDestination>,
    selectedSmbLocation: State<SmbRecordingLocation>,
    hasSmbPassword: State<Boolean>,
    recordingStatus: MutableState<String?>,
    passwordSaved: MutableState<Boolean>,
    coroutineScope: CoroutineScope,
    selectedMultiEpgPlaylistId: MutableState<String?>,
    updateRepository: AppUpdateRepository,
) {
    // The header is emitted first for every category, including those whose branch adds no rows.
    item {
        SettingsHeader(category)
    }
    when (category) {
        // These categories add no rows here, so for them the list holds only the header and, if
        // present, the message.
        SettingsCategory.General -> Unit
        SettingsCategory.Recordings -> settingsSchemaRows(
            section = recordingSettingsSection(
                destination = selectedDestination.value,
                smbLocation = selectedSmbLocation.value,
                hasSmbPassword = hasSmbPassword.value,
                recordingStatus = recordingStatus.value,
                passwordSaved = passwordSaved.value,
                actions = RecordingSettingsActions(
                    { selectInternalDestination(recordingRepository, recordingStatus) },
                    onOpenRecordingSettings,
                    recordingRepository.destinationStore::selectSmb,
                    { password -> savePassword(coroutineScope, recordingRepository, recordingStatus, password) },
                    { clearPassword(coroutineScope, recordingRepository, recordingStatus) },
                    { settings ->
                        coroutineScope.launch {
                            // A failure with a null message falls back to the fixed text, so the
                            // status never becomes null after a save attempt.
                            recordingRepository.destinationStore.saveSmb(settings).fold(
                                onSuccess = { recordingStatus.value = "SMB recording destination saved." },
                                onFailure = { recordingStatus.value = it.message ?: "Unable to save SMB settings." },
                            )
                        }
                    },
                    {
                        coroutineScope.launch {
                            // The test result replaces whatever status was shown before, including
                            // a previous save message.
                            recordingRepository.destinationStore.testSmbConnection().fold(
                                onSuccess = { recordingStatus.value = "SMB test succeeded." },
                                onFailure = { recordingStatus.value = it.message ?: "SMB test failed." },
                            )
                        }
                    },
                ),
            ),
            focusRequester = groupFocusRequester,
            query = query,
            itemCount = itemCount,
            onItemClick = onItemClick,
            onItemLayout = onItemLayout,
            onItemKey = onItemKey,
        )
        SettingsCategory.Source -> settingsSchemaRows(
            section = playlistsContentSettingsSection(
                uiState = uiState,
                loadingState = loadingState,
                actions = PlaylistsContentSettingsActions(
                    xtreamViewModel::showAddSourceDialog,
                    xtreamViewModel::showAddM3uDialog,
                    settingsViewModel::refreshSources,
                    settingsViewModel::clearLoginCache,
                    settingsViewModel::skipCurrentEpgRefresh,
                    { enabled -> onStartupPlaylistChanged(settingsViewModel, enabled) },
                    { invokeActivePlaylist(loadingState, onPlatformPlayerChoice) },
                    { invokeActivePlaylist(loadingState, onPlatformUiChoice) },
                    { format -> updateLiveStreamFormat(loadingState, xtreamViewModel, format) },
                ),
            ),
            focusRequester = groupFocusRequester,
            query = query,
            itemCount = itemCount,
            onItemClick = onItemClick,
            onItemLayout = onItemLayout,
            onItemKey = onItemKey,
        )
        // Playback rows are built by a separate helper instead of a schema section, and take the
        // sources and compatibility controller directly.
        SettingsCategory.Playback -> playbackRows(
            uiState,
            playbackSources,
            playbackCompatibilityController,
            groupFocusRequester,
            query,
            itemCount,
            settingsViewModel,
            onItemClick,
            onItemLayout,
            onItemKey,
        )
        SettingsCategory.TvGuide -> {
            // The enable, shortcut and layout handlers are wrapped in lambdas; the rest are passed
            // as method references.
            val actions = EpgSettingsActions(
                { enabled -> settingsViewModel.updateTvGuideEnabled(enabled) },
                settingsViewModel::updateTvGuideHideEmptyCategories,
                { shortcut -> settingsViewModel.updateTvGuidePrimaryShortcut(shortcut) },
                { layout -> settingsViewModel.updateTvGuideLayout(layout) },
                { settingsViewModel.refreshSourceEpg(selectedMultiEpgPlaylistId.value) },
                settingsViewModel::setSourceMultiEpgEnabled,
                settingsViewModel::updateTvGuideSettings,
            )
            val section = epgSettingsSection(
                uiState,
                actions,
                loadingState.sources.count { it.contentSelection.liveTv } > 1,
            )
            // The multi-EPG group is built from every loaded source, while the flag passed to the
            // section above counts only sources with live TV selected; the two can disagree, and
            // the group is prepended below regardless.
            val sourceGroup = multiEpgSettingsGroup(
                loadingState.sources,
                selectedMultiEpgPlaylistId.value,
                MultiEpgSettingsActions(
                    { sourceId -> selectedMultiEpgPlaylistId.value = sourceId },
                    settingsViewModel::updateSourceEpgCategories,
                ),
            )
            // The multi-EPG source group is listed before the regular TV guide groups.
            settingsSchemaRows(
                section = section.copy(groups = listOf(sourceGroup) + section.groups),
                focusRequester = groupFocusRequester,
                query = query,
                itemCount = itemCount,
                onItemClick = onItemClick,
                onItemLayout = onItemLayout,
                onItemKey = onItemKey,
            )
        }
        SettingsCategory.SportsHub -> settingsSchemaRows(
            section = sportsHubSettingsSection(
                settings = uiState.settings.sportsHub,
                sportsPages = sportsPages,
                actions = SportsHubSettingsActions({ settingsViewModel.updateSportsHubSettings(it) }),
            ),
            focusRequester = groupFocusRequester,
            query = query,
            itemCount = itemCount,
            onItemClick = onItemClick,
            onItemLayout = onItemLayout,
            onItemKey = onItemKey,
        )
        SettingsCategory.Appearance -> settingsSchemaRows(
            section = appearanceSettingsSection(
                settings = uiState.settings.appearance,
                epgSettings = uiState.settings.tvGuide,
                updateEpgSettings = { settingsViewModel.updateTvGuideSettings(it) },
            ),
            focusRequester = groupFocusRequester,
            query = query,
            itemCount = itemCount,
            onItemClick = onItemClick,
            onItemLayout = onItemLayout,
            onItemKey = onItemKey,
        )
        SettingsCategory.Logos -> settingsSchemaRows(
            section = logosChannelNamesSettingsSection(
                logos = uiState.settings.logos,
                cleanup = uiState.settings.channelNameCleanup,
                actions = LogosChannelNamesActions(
                    updateLogos = { settingsViewModel.updateLogoSettings(it) },
                    updateCleanup = { settingsViewModel.updateChannelNameCleanupSettings(it) },
                    openLogos = onOpenLogos,
                    saveRuleset = settingsViewModel::importChannelNameRuleset,
                    setRulesetEnabled = settingsViewModel::setChannelNameRulesetEnabled,
                ),
            ),
            focusRequester = groupFocusRequester,
            query = query,
            itemCount = itemCount,
            onItemClick = onItemClick,
            onItemLayout = onItemLayout,
            onItemKey = onItemKey,
        )
        // These categories fall through to no rows here, in the same way as General.
        SettingsCategory.Menus,
        SettingsCategory.FavoritesSync,
        SettingsCategory.CloudSync,
        SettingsCategory.About,
        -> Unit
        SettingsCategory.RemoteControl -> {
            val remoteControl = uiState.settings.remoteControl
            val menus = uiState.settings.menus
            val selectedRemoteContext = uiState.selectedRemoteContext
            val selectedMenuContext = uiState.selectedMenuContext
            val selectedMenuAction = uiState.selectedMenuAction
            // Read on every pass through this branch from the build constants; the result goes to
            // the section so device-specific rows can depend on it.
            val nvidiaShieldDevice = isNvidiaShieldDevice(Build.MANUFACTURER, Build.MODEL)
            settingsSchemaRows(
                section = remoteMenusSettingsSection(
                    remoteControl,
                    menus,
                    selectedRemoteContext,
                    selectedMenuContext,
                    selectedMenuAction,
                    RemoteMenusSettingsActions(
                        { settingsViewModel.updateRemoteControlSettings(it) },
                        { settingsViewModel.resetRemoteMapping(it) },
                        settingsViewModel::resetMenuActions,
                        settingsViewModel::startWindowsRemotePairing,
                        settingsViewModel::connectWindowsRemoteHost,
                        settingsViewModel::setWindowsRemoteMacroMode,
                        settingsViewModel::updateRemoteLongPressContext,
                        settingsViewModel::setSelectedRemoteContext,
                        settingsViewModel::completeMenuDryRun,
                        settingsViewModel::updateMenuAction,
                        settingsViewModel::setSelectedMenuContext,
                        settingsViewModel::setSelectedMenuAction,
                        settingsViewModel::updateMenuSettings,
                        { settings: RemoteControlSettings, context: RemoteContext, action: RemoteAction, index: Int, pressType: RemotePressType ->
                            updatedRemoteProfile(settingsViewModel, settings, context, action, index, pressType)
                        },
                        { settingsViewModel.exportRemoteProfiles { } },
                        { settingsViewModel.importRemoteProfiles(it) { } },
                        { settingsViewModel.resetMenuAction(it) },
                    ),
                    nvidiaShieldDevice,
                ),
                focusRequester = groupFocusRequester,
                query = query,
                itemCount = itemCount,
                onItemClick = onItemClick,
                onItemLayout = onItemLayout,
                onItemKey = onItemKey,
            )
        }
        // Advanced adds no rows beyond the header and the message.
        SettingsCategory.Advanced -> Unit
        SettingsCategory.BackupRestore -> settingsSchemaRows(
            section = syncBackupSettingsSection(
                uiState = uiState,
                actions = SyncBackupSettingsActions(
                    updateGlobalSyncTransport = { settingsViewModel.updateGlobalSyncTransport(it) },
                    updateGlobalSyncConflictStrategy = { settingsViewModel.updateGlobalSyncConflictStrategy(it) },
                    updateGoogleClientId = { settingsViewModel.updateGoogleDriveClientId(it) },
                    updateSmbAddress = { settingsViewModel.updateSmbSyncAddress(it) },
                    updateSmbPersonalAccessToken = { settingsViewModel.updateSmbSyncPersonalAccessToken(it) },
                    updateSmbFolderId = settingsViewModel::updateSmbSyncFolderId,
                    createGoogleAuthAction = settingsViewModel::createGoogleDriveAuthAction,
                    disconnectGoogleDrive = settingsViewModel::disconnectGoogleDrive,
                    runSyncNow = settingsViewModel::runSync,
                    exportPrivateBackup = onExportSync,
                    importPrivateBackup = onImportSync,
                    exportFavorites = settingsViewModel::exportFavoriteBackup,
                    importFavorites = settingsViewModel::importFavoriteBackup,
                ),
            ),
            focusRequester = groupFocusRequester,
            query = query,
            itemCount = itemCount,
            onItemClick = onItemClick,
            onItemLayout = onItemLayout,
            onItemKey = onItemKey,
        )
        SettingsCategory.ParentalControls -> settingsSchemaRows(
            section = parentalControlsSettingsSection(
                uiState = uiState,
                actions = ParentalControlsSettingsActions(
                    select = { form -> settingsViewModel.updateParentalControlsForm(form) },
                    savePin = settingsViewModel::saveParentalPin,
                    openPinForm = { settingsViewModel.openParentalPinForm(it) },
                    clearPin = { settingsViewModel.clearParentalPin(it) },
                    unlock = { settingsViewModel.unlockParentalControls(it) },
                    lock = { settingsViewModel.lockParentalControls(it) },
                    setHideMature = { settingsViewModel.setParentalHideMatureContent(it) },
                    setHideAdult = { settingsViewModel.setParentalHideAdultChannels(it) },
                    bypassForThisPlayback = { settingsViewModel.bypassParentalHideAdultForThisPlayback(it) },
                ),
            ),
            focusRequester = groupFocusRequester,
            query = query,
            itemCount = itemCount,
            onItemClick = onItemClick,
            onItemLayout = onItemLayout,
            onItemKey = onItemKey,
        )
        SettingsCategory.Maintenance -> {
            settingsSchemaRows(
                section = systemSettingsSection(
                    uiState = uiState,
                    actions = SystemSettingsActions(
                        { settingsViewModel.setStartupPlaybackBehavior(it) },
                        { settingsViewModel.setPlaybackCompatibilityMode(it) },
                        settingsViewModel::exportFactorySettings,
                        settingsViewModel::importFactorySettings,
                        settingsViewModel::exportNerdyGateSettings,
                        settingsViewModel::importNerdyGateSettings,
                        settingsViewModel::resetAllSettings,
                    ),
                ),
                focusRequester = groupFocusRequester,
                query = query,
                itemCount = itemCount,
                onItemClick = onItemClick,
                onItemLayout = onItemLayout,
                onItemKey = onItemKey,
            )
            // The update row is added after the schema rows under a fixed key, so it stays last in
            // this category and keeps its identity across recompositions.
            item(key = "system-app-update") {
                // It receives onItemKey but not the click or layout callbacks, so it is not
                // indexed or measured the way schema rows are.
                AppUpdateSettingsItem(updateRepository, onItemKey)
            }
        }
    }
    // The message row is appended after every category's rows, including categories that add
    // nothing else, so a pending message is always last.
    uiState.message?.let { message ->
        item {
            SettingsMessage(message)
        }
    }
}

private fun onStartupPlaylistChanged(
    settingsViewModel: SettingsViewModel,
    enabled: Boolean,
) {
    // The label is passed along with the update; the update itself changes only
    // general.autoLaunchLastPlaylist.
    settingsViewModel.applySchemaSetting(
        "Playlist startup preference saved",
        startupPlaylistUpdate(enabled),
    )
}

/**
 * Returns a pure transform: every other settings field is copied unchanged, so it can be applied
 * to whatever settings are current when it runs.
 */
private fun startupPlaylistUpdate(
    enabled: Boolean,
): (AppSettings) -> AppSettings = { settings ->
    settings.copy(general = settings.general.copy(autoLaunchLastPlaylist = enabled))
}

private fun invokeActivePlaylist(
    loadingState: XtreamLoginUiState,
    onClick: (XtreamSource) -> Unit,
) {
    // When no active playlist source is resolved, nothing is invoked and the click has no effect.
    activePlaylistSourceForUserAgent(loadingState)?.let(onClick)
}

private fun updateLiveStreamFormat(
    loadingState: XtreamLoginUiState,
    xtreamViewModel: XtreamLoginViewModel,
    format: LiveStreamFormatMode,
) {
    // Without an active playlist source the format change is dropped; with one, only that source's
    // format is updated, and the completion callback does nothing.
    activePlaylistSourceForUserAgent(loadingState)?.let { source ->
        xtreamViewModel.updateSourceLiveStreamFormat(source.id, format) { }
    }
}

private fun selectInternalDestination(
    recordingRepository: RecordingRepository,
    recordingStatus: MutableState<String?>,
) {
    // This call is not launched in a coroutine and returns nothing, so the status text is set
    // straight after it with no success or failure check.
    recordingRepository.destinationStore.selectInternal()
    recordingStatus.value = "Device storage selected for new recordings."
}

private fun savePassword(
    coroutineScope: CoroutineScope,
    recordingRepository: RecordingRepository,
    recordingStatus: MutableState<String?>,
    password: String,
) {
    // Storing runs in a coroutine, so the status text changes only after the store call returns;
    // until then the previous status remains visible.
    coroutineScope.launch {
        // The password is trimmed before it is stored, so leading or trailing spaces are never
        // kept; a password that is only spaces is stored as an empty string.
        recordingRepository.destinationStore
            .storeSmbPassword(password.trim())
            .fold(
                onSuccess = { recordingStatus.value = "SMB password saved securely." },
                onFailure = {
                    recordingStatus.value = it.message ?: "Unable to save SMB password."
                },
            )
    }
}

private fun clearPassword(
    coroutineScope: CoroutineScope,
    recordingRepository: RecordingRepository,
    recordingStatus: MutableState<String?>,
) {
    coroutineScope.launch {
        // On failure a fixed message is shown, so the error's own message is not displayed here,
        // unlike the save paths.
        recordingRepository.destinationStore
            .clearSmbPassword()
            .fold(
                onSuccess = { recordingStatus.value = "SMB password cleared." },
                onFailure = {
                    recordingStatus.value = "Unable to clear SMB password."
                },
            )
    }
}
