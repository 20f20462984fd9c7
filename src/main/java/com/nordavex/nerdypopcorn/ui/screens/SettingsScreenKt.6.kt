package com.nordavex.nerdypopcorn.ui.screens

import android.content.Context
import android.net.Uri
import android.os.SystemClock
import android.util.Log
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.nordavex.nerdypopcorn.backup.BackupRepository
import com.nordavex.nerdypopcorn.data.AppUpdateRepository
import com.nordavex.nerdypopcorn.data.AppWorkCoordinator
import com.nordavex.nerdypopcorn.data.ChannelLibraryRepository
import com.nordavex.nerdypopcorn.data.CloudSyncJournalRepository
import com.nordavex.nerdypopcorn.data.DeviceActivationRepository
import com.nordavex.nerdypopcorn.data.DeviceCloudSyncCoordinator
import com.nordavex.nerdypopcorn.data.DiagnosticsRepository
import com.nordavex.nerdypopcorn.data.FavoriteSyncRepository
import com.nordavex.nerdypopcorn.data.FavoritesRepository
import com.nordavex.nerdypopcorn.data.LiveTvRepository
import com.nordavex.nerdypopcorn.data.LogoCacheRepository
import com.nordavex.nerdypopcorn.data.MaintenanceRepository
import com.nordavex.nerdypopcorn.data.ManagedPlaylistSyncCoordinator
import com.nordavex.nerdypopcorn.data.PlaylistCatalogUpdater
import com.nordavex.nerdypopcorn.data.PlaylistLoadRepository
import com.nordavex.nerdypopcorn.data.SettingsRepository
import com.nordavex.nerdypopcorn.data.SetupTransferRepository
import com.nordavex.nerdypopcorn.data.SourceDataCleanupRepository
import com.nordavex.nerdypopcorn.data.SportsRepository
import com.nordavex.nerdypopcorn.data.VodRepository
import com.nordavex.nerdypopcorn.domain.EpgRepository
import com.nordavex.nerdypopcorn.externalplayback.ExternalPlayerRegistry
import com.nordavex.nerdypopcorn.externalplayback.InstalledExternalPlayer
import com.nordavex.nerdypopcorn.localization.LocalizedText
import com.nordavex.nerdypopcorn.multiplaylist.data.MultiPlaylistSectionStateRepository
import com.nordavex.nerdypopcorn.navigation.SettingsNavigationSnapshot
import com.nordavex.nerdypopcorn.player.PlaybackSurfaceCompatibilityController
import com.nordavex.nerdypopcorn.recording.RecordingRepository
import com.nordavex.nerdypopcorn.settings.SettingsCategory
import com.nordavex.nerdypopcorn.ui.components.PlaylistLoadDialog
import com.nordavex.nerdypopcorn.ui.components.SettingsSectionList
import com.nordavex.nerdypopcorn.ui.focus.requestFocusSafelyWhenReady
import com.nordavex.nerdypopcorn.ui.settings.SettingsPopup
import com.nordavex.nerdypopcorn.ui.settings.SettingsPopupSpec
import com.nordavex.nerdypopcorn.ui.settings.SportsLeagueMetadata
import com.nordavex.nerdypopcorn.ui.theme.LocalAppearanceTokens
import com.nordavex.nerdypopcorn.ui.theme.LocalNerdyTvDesign
import com.nordavex.nerdypopcorn.ui.theme.appBackgroundBrush
import com.nordavex.nerdypopcorn.xtream.SourceEditorMode
import com.nordavex.nerdypopcorn.xtream.SourceModalMode
import com.nordavex.nerdypopcorn.xtream.XtreamLoginViewModel
import com.nordavex.nerdypopcorn.xtream.XtreamLoginViewModelFactory
import com.nordavex.nerdypopcorn.xtream.XtreamRepository
import com.nordavex.nerdypopcorn.xtream.XtreamSource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Composable
fun SettingsScreen(
    recordingRepository: RecordingRepository,
    settingsRepository: SettingsRepository,
    liveTvRepository: LiveTvRepository,
    epgRepository: EpgRepository,
    channelLibraryRepository: ChannelLibraryRepository,
    logoCacheRepository: LogoCacheRepository,
    backupRepository: BackupRepository,
    maintenanceRepository: MaintenanceRepository,
    diagnosticsRepository: DiagnosticsRepository,
    appUpdateRepository: AppUpdateRepository,
    favoritesRepository: FavoritesRepository,
    favoriteSyncRepository: FavoriteSyncRepository,
    setupTransferRepository: SetupTransferRepository,
    deviceActivationRepository: DeviceActivationRepository,
    deviceCloudSyncCoordinator: DeviceCloudSyncCoordinator,
    managedPlaylistSyncCoordinator: ManagedPlaylistSyncCoordinator,
    cloudSyncJournalRepository: CloudSyncJournalRepository,
    xtreamRepository: XtreamRepository,
    playlistLoadRepository: PlaylistLoadRepository,
    playlistCatalogUpdater: PlaylistCatalogUpdater,
    sourceDataCleanupRepository: SourceDataCleanupRepository,
    vodRepository: VodRepository,
    sportsRepository: SportsRepository,
    multiPlaylistSectionStateRepository: MultiPlaylistSectionStateRepository,
    playbackSurfaceCompatibilityController: PlaybackSurfaceCompatibilityController,
    appWorkCoordinator: AppWorkCoordinator? = null,
    settingsEntryFocusVersion: Long = 0L,
    menuReturnFocusVersion: Long = 0L,
    navigationSnapshot: SettingsNavigationSnapshot? = null,
    navigationRestoreRequestVersion: Long = 0L,
    onNavigationSnapshotChanged: (SettingsNavigationSnapshot) -> Unit = {},
    onOpenMenu: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val context = LocalContext.current
    val externalPlayerRegistry = remember(context) { ExternalPlayerRegistry(context) }
    val installedExternalPlayers = remember { mutableStateOf<List<InstalledExternalPlayer>>(emptyList()) }
    val focusManager = LocalFocusManager.current
    val keyboardController = LocalSoftwareKeyboardController.current
    val density = LocalDensity.current
    // The settings content is rendered slightly smaller than the rest of the app.
    val scaledDensity = remember(density.density, density.fontScale) {
        Density(density.density * 0.85f, density.fontScale)
    }
    val imeVisible = WindowInsets.ime.getBottom(density) > 0
    LaunchedEffect(externalPlayerRegistry) {
        installedExternalPlayers.value = externalPlayerRegistry.availablePlayers()
    }
    val settingsViewModelFactory = remember(
        settingsRepository,
        liveTvRepository,
        epgRepository,
        channelLibraryRepository,
        logoCacheRepository,
        backupRepository,
        maintenanceRepository,
        diagnosticsRepository,
        favoritesRepository,
        favoriteSyncRepository,
        setupTransferRepository,
        deviceActivationRepository,
        deviceCloudSyncCoordinator,
        managedPlaylistSyncCoordinator,
        cloudSyncJournalRepository,
        xtreamRepository,
        vodRepository,
        multiPlaylistSectionStateRepository,
        playlistCatalogUpdater,
        appWorkCoordinator,
    ) {
        SettingsViewModelFactory(
            settingsRepository = settingsRepository,
            liveTvRepository = liveTvRepository,
            epgRepository = epgRepository,
            channelLibraryRepository = channelLibraryRepository,
            logoCacheRepository = logoCacheRepository,
            backupRepository = backupRepository,
            maintenanceRepository = maintenanceRepository,
            diagnosticsRepository = diagnosticsRepository,
            favoritesRepository = favoritesRepository,
            favoriteSyncRepository = favoriteSyncRepository,
            setupTransferRepository = setupTransferRepository,
            deviceActivationRepository = deviceActivationRepository,
            deviceCloudSyncCoordinator = deviceCloudSyncCoordinator,
            managedPlaylistSyncCoordinator = managedPlaylistSyncCoordinator,
            cloudSyncJournalRepository = cloudSyncJournalRepository,
            xtreamRepository = xtreamRepository,
            vodRepository = vodRepository,
            multiPlaylistSectionStateRepository = multiPlaylistSectionStateRepository,
            playlistCatalogUpdater = playlistCatalogUpdater,
            appWorkCoordinator = appWorkCoordinator,
        )
    }
    val settingsViewModel: SettingsViewModel = viewModel(factory = settingsViewModelFactory)
    val uiState by settingsViewModel.uiState.collectAsState()
    var observedLeagueNamesBySport by remember { mutableStateOf<Map<String, List<String>>>(emptyMap()) }
    var leagueMetadata by remember { mutableStateOf<List<SportsLeagueMetadata>>(emptyList()) }
    var preparedSportsLeagues by remember {
        mutableStateOf<Map<String, List<SportsLeagueMetadata>>>(emptyMap())
    }
    // League options are rebuilt off the main thread whenever the observed names or the metadata
    // change.
    LaunchedEffect(observedLeagueNamesBySport, leagueMetadata) {
        preparedSportsLeagues = withContext(Dispatchers.Default) {
            prepareSportsLeagueOptions(observedLeagueNamesBySport, leagueMetadata)
        }
    }
    val metadataContext = LocalContext.current.applicationContext
    LaunchedEffect(uiState.selectedCategory, sportsRepository) {
        if (uiState.selectedCategory == SettingsCategory.SportsHub) {
            leagueMetadata = withContext(Dispatchers.IO) {
                loadSportsLeagueMetadata(metadataContext)
            }
        }
    }
    LaunchedEffect(uiState.selectedCategory, sportsRepository) {
        if (uiState.selectedCategory != SettingsCategory.SportsHub) return@LaunchedEffect
        // A failed cache read is logged and treated as having no observed leagues, so the Sports
        // Hub still opens.
        val result = runCatching { sportsRepository.leagueNamesBySport() }
        result.exceptionOrNull()?.let { error ->
            Log.w("SettingsNavigation", "sports league options cache read failed", error)
        }
        observedLeagueNamesBySport = result.getOrDefault(emptyMap())
    }
    val playlistLoadProgress by playlistLoadRepository.progressState.collectAsState()
    val loginViewModelFactory = remember(
        xtreamRepository,
        playlistLoadRepository,
        sourceDataCleanupRepository,
        setupTransferRepository,
        deviceActivationRepository,
        managedPlaylistSyncCoordinator,
        backupRepository,
        settingsRepository,
        channelLibraryRepository,
        favoritesRepository,
    ) {
        XtreamLoginViewModelFactory(
            xtreamRepository = xtreamRepository,
            playlistLoadRepository = playlistLoadRepository,
            sourceDataCleanupRepository = sourceDataCleanupRepository,
            setupTransferRepository = setupTransferRepository,
            deviceActivationRepository = deviceActivationRepository,
            managedPlaylistSyncCoordinator = managedPlaylistSyncCoordinator,
            backupRepository = backupRepository,
            settingsRepository = settingsRepository,
            channelLibraryRepository = channelLibraryRepository,
            favoritesRepository = favoritesRepository,
        )
    }
    val loginViewModel: XtreamLoginViewModel = viewModel(
        key = "settings-source",
        factory = loginViewModelFactory,
    )
    val sourceState by loginViewModel.uiState.collectAsState()
    val latestPendingBackupExport by rememberUpdatedState(uiState.pendingBackupExport)
    val latestPendingLogExport by rememberUpdatedState(uiState.pendingLogExport)
    var pendingImportRequest by remember { mutableStateOf<String?>(null) }
    val scope = rememberCoroutineScope()
    val appearanceTokens = LocalAppearanceTokens.current
    val contentFocusRequester = remember { FocusRequester() }
    val categoryFocusRequesters = remember { SettingsCategory.entries.associateWith { FocusRequester() } }
    var focusArea by remember { mutableStateOf(SettingsFocusArea.LEFT_MENU) }
    var activeSection by remember {
        mutableStateOf(uiState.categories.firstOrNull() ?: SettingsCategory.General)
    }
    var rightPanelFocusRequestId by remember { mutableStateOf(0) }
    var leftMenuFocusRequestId by remember { mutableStateOf(0) }
    var nextLeftMenuFocusRequestId by remember { mutableIntStateOf(0) }
    var pendingLeftMenuFocusRequestId by remember { mutableIntStateOf(0) }
    var pendingLeftMenuFocusReason by remember { mutableStateOf("unspecified") }
    var rightPanelFocusedItemKey by remember { mutableStateOf<String?>(null) }
    var rightPanelFocusRestoreRequestId by remember { mutableIntStateOf(0) }
    // Starting at 1 when no positive entry version was passed makes the first composition always
    // run the entry focus path.
    var pendingEntryFocusVersion by remember {
        mutableStateOf(settingsEntryFocusVersion.takeIf { it > 0L } ?: 1L)
    }
    // This is seeded with the current version so a value already present at first composition is
    // treated as handled and does not trigger a menu-return focus.
    var handledMenuReturnFocusVersion by remember { mutableLongStateOf(menuReturnFocusVersion) }
    var appliedNavigationRestoreVersion by remember { mutableLongStateOf(0L) }
    var leftMenuSelectReleaseGuardUntilMs by remember { mutableLongStateOf(0L) }
    var sourceTextInputFocused by remember { mutableStateOf(false) }
    var sourceTextInputEditing by remember { mutableStateOf(false) }
    var lastSourceInputBackAtMs by remember { mutableLongStateOf(0L) }
    var settingsFocusGroupHasFocus by remember { mutableStateOf(true) }
    var addPlaylistFocusHandoffPending by remember { mutableStateOf(false) }
    var categoryManagerSearchQueries by remember { mutableStateOf<Map<ManagedCategoryScope, String>>(emptyMap()) }
    var categoryReorderSearchQueries by remember { mutableStateOf<Map<ManagedCategoryScope, String>>(emptyMap()) }
    var playlistUserAgentEditorSourceId by remember { mutableStateOf<String?>(null) }
    var playlistUserAgentDraft by remember { mutableStateOf("") }
    var playlistUserAgentEditorError by remember { mutableStateOf<String?>(null) }
    var playlistRequestHeadersEditorSourceId by remember { mutableStateOf<String?>(null) }
    var playlistRequestHeadersDraft by remember { mutableStateOf("") }
    var playlistRequestHeadersEditorError by remember { mutableStateOf<String?>(null) }
    var settingsPopupSession by remember { mutableStateOf<SettingsPopupSession?>(null) }
    var settingsPopupReturnFocusRequester by remember { mutableStateOf<FocusRequester?>(null) }
    var pendingSettingsPopupFocusReturn by remember { mutableStateOf<String?>(null) }
    var settingsPopupRequestCounter by remember { mutableLongStateOf(0L) }
    var previousFocusBlockingPopupOpen by remember { mutableStateOf(false) }
    var suppressNextBackPress by remember { mutableStateOf(false) }
    var addPlaylistDialogDismissed by remember { mutableStateOf(false) }
    val tokens = LocalNerdyTvDesign.current

    // This falls back to the first category when the selected one is no longer offered, and to
    // General when none are offered. It also makes getValue below safe, since every enum entry has
    // a requester.
    val effectiveSelectedCategory = uiState.selectedCategory.takeIf { it in uiState.categories }
        ?: uiState.categories.firstOrNull()
        ?: SettingsCategory.General
    val categoryFocusRequester = categoryFocusRequesters.getValue(effectiveSelectedCategory)
    val addPlaylistFormActive = uiState.selectedCategory == SettingsCategory.Source &&
        sourceState.editorMode == SourceEditorMode.AddingAdditional
    val showAddPlaylistDialog = addPlaylistFormActive && !addPlaylistDialogDismissed
    // Any of these flags means a dialog or modal owns focus. While true, key previews are ignored,
    // focus restores are skipped, and the root back handler is disabled.
    val focusBlockingPopupOpen = sourceState.modalMode != SourceModalMode.None ||
        showAddPlaylistDialog ||
        playlistUserAgentEditorSourceId != null ||
        playlistRequestHeadersEditorSourceId != null ||
        uiState.remoteActionPickerOpen ||
        uiState.remoteResetConfirmationOpen ||
        uiState.categoryManagerOpen ||
        uiState.categoryReorderOpen ||
        uiState.favoriteSyncDialog != FavoritesSyncDialogMode.None ||
        uiState.managedPlaylistSyncing ||
        uiState.pendingMaintenanceAction != null ||
        uiState.pendingRestore != null ||
        settingsPopupSession != null
    val settingsPopupFocusReturnPending = pendingSettingsPopupFocusReturn != null
    // This looks up the edited source in the list first and then in the single current source. It
    // yields null when the id is no longer present, which the cleanup effect relies on.
    val playlistUserAgentEditorSource = playlistUserAgentEditorSourceId?.let { sourceId ->
        sourceState.sources.firstOrNull { it.id == sourceId }
            ?: sourceState.source?.takeIf { it.id == sourceId }
    }
    val playlistRequestHeadersEditorSource = playlistRequestHeadersEditorSourceId?.let { sourceId ->
        sourceState.sources.firstOrNull { it.id == sourceId }
            ?: sourceState.source?.takeIf { it.id == sourceId }
    }

    fun requestRightPanelEntryFocus(category: SettingsCategory) {
        Log.d("SettingsNavigation", "right panel entry focus section=$category")
        rightPanelFocusedItemKey = null
        rightPanelFocusRequestId += 1
    }

    fun requestLeftMenuFocus(reason: String) {
        // This keeps activeSection in line with the selected category so the highlighted row
        // matches the content shown. Setting pendingLeftMenuFocusRequestId from a separate counter
        // keeps request ids unique even after the pending id has been reset to zero.
        activeSection = uiState.selectedCategory
        focusArea = SettingsFocusArea.LEFT_MENU
        pendingLeftMenuFocusReason = reason
        nextLeftMenuFocusRequestId += 1
        pendingLeftMenuFocusRequestId = nextLeftMenuFocusRequestId
    }

    // This puts focus back where focusArea says it should be. It does nothing while a popup or
    // text input owns focus. On the right panel it prefers the remembered item over the section
    // entry point.
    fun restoreSettingsContentFocus(focusBlockingPopupOpen: Boolean, reason: String) {
        if (focusBlockingPopupOpen || sourceTextInputFocused) return
        if (focusArea == SettingsFocusArea.RIGHT_PANEL) {
            if (rightPanelFocusedItemKey != null) {
                rightPanelFocusRestoreRequestId += 1
            } else {
                rightPanelFocusRequestId += 1
            }
        } else {
            requestLeftMenuFocus(reason)
        }
    }

    // This moves into a section's content. Leaving Source closes any source modal, and entering
    // Source allows the add-playlist dialog again. The pending left-menu request is cleared so it
    // cannot pull focus back afterwards.
    fun enterSettingsSection(category: SettingsCategory) {
        if (uiState.selectedCategory != category) {
            settingsViewModel.selectCategory(category)
        }
        if (category != SettingsCategory.Source && sourceState.modalMode != SourceModalMode.None) {
            loginViewModel.closeSourceModal()
        }
        if (category == SettingsCategory.Source) {
            addPlaylistDialogDismissed = false
        }
        pendingLeftMenuFocusRequestId = 0
        activeSection = category
        focusArea = SettingsFocusArea.RIGHT_PANEL
        requestRightPanelEntryFocus(category)
    }

    // Force-clearing focus and resetting both text-input flags first keeps the back handler and
    // the focus-loss restore from treating a text field as still active.
    fun cancelAddPlaylistForm() {
        keyboardController?.hide()
        focusManager.clearFocus(force = true)
        sourceTextInputFocused = false
        sourceTextInputEditing = false
        addPlaylistDialogDismissed = true
        if (sourceState.modalMode != SourceModalMode.None) {
            loginViewModel.closeSourceModal()
        }
        requestLeftMenuFocus("add_playlist_cancelled")
    }

    fun openPlaylistUserAgentEditor(source: XtreamSource) {
        keyboardController?.hide()
        playlistUserAgentDraft = source.userAgent.orEmpty()
        playlistUserAgentEditorError = null
        playlistUserAgentEditorSourceId = source.id
    }

    fun openPlaylistRequestHeadersEditor(source: XtreamSource) {
        keyboardController?.hide()
        playlistRequestHeadersDraft = source.requestHeaders.orEmpty()
        playlistRequestHeadersEditorError = null
        playlistRequestHeadersEditorSourceId = source.id
    }

    // The right-panel item is refocused only when no source modal is still open over it.
    fun closePlaylistUserAgentEditor() {
        keyboardController?.hide()
        focusManager.clearFocus(force = true)
        playlistUserAgentEditorSourceId = null
        playlistUserAgentDraft = ""
        playlistUserAgentEditorError = null
        if (sourceState.modalMode == SourceModalMode.None && rightPanelFocusedItemKey != null) {
            rightPanelFocusRestoreRequestId += 1
        }
    }

    fun closePlaylistRequestHeadersEditor() {
        keyboardController?.hide()
        focusManager.clearFocus(force = true)
        playlistRequestHeadersEditorSourceId = null
        playlistRequestHeadersDraft = ""
        playlistRequestHeadersEditorError = null
        if (sourceState.modalMode == SourceModalMode.None && rightPanelFocusedItemKey != null) {
            rightPanelFocusRestoreRequestId += 1
        }
    }

    // This restores focus to the last focused right-panel item on the closing edge of any
    // focus-blocking popup, meaning it was open and is now closed. The previous value is kept in
    // state because the effect only sees the new key.
    LaunchedEffect(focusBlockingPopupOpen) {
        val wasOpen = previousFocusBlockingPopupOpen
        previousFocusBlockingPopupOpen = focusBlockingPopupOpen
        if (wasOpen && !focusBlockingPopupOpen &&
            focusArea == SettingsFocusArea.RIGHT_PANEL &&
            rightPanelFocusedItemKey != null
        ) {
            rightPanelFocusRestoreRequestId += 1
        }
    }
    // A popup can leave a specific FocusRequester to return to. The requester is consumed only
    // after every popup has closed. A remembered item key is preferred over it, because the item
    // key survives recomposition of the panel.
    LaunchedEffect(settingsPopupSession, settingsPopupReturnFocusRequester, focusBlockingPopupOpen) {
        if (settingsPopupSession != null || focusBlockingPopupOpen) return@LaunchedEffect
        val requester = settingsPopupReturnFocusRequester ?: return@LaunchedEffect
        settingsPopupReturnFocusRequester = null
        focusArea = SettingsFocusArea.RIGHT_PANEL
        if (rightPanelFocusedItemKey != null) {
            rightPanelFocusRestoreRequestId += 1
        } else {
            requester.requestFocus()
        }
    }
    // If the source being edited disappears, for example because it was deleted or the list was
    // reloaded, the editor state is reset so the dialog does not stay logically open with nothing
    // shown.
    LaunchedEffect(playlistUserAgentEditorSourceId, playlistUserAgentEditorSource) {
        if (playlistUserAgentEditorSourceId != null && playlistUserAgentEditorSource == null) {
            playlistUserAgentEditorSourceId = null
            playlistUserAgentDraft = ""
            playlistUserAgentEditorError = null
        }
    }
    LaunchedEffect(playlistRequestHeadersEditorSourceId, playlistRequestHeadersEditorSource) {
        if (playlistRequestHeadersEditorSourceId != null && playlistRequestHeadersEditorSource == null) {
            playlistRequestHeadersEditorSourceId = null
            playlistRequestHeadersDraft = ""
            playlistRequestHeadersEditorError = null
        }
    }
    // Leaving the screen clears transient remote UI and closes the source modal, so none of it is
    // still open on return.
    DisposableEffect(Unit) {
        onDispose {
            settingsViewModel.clearRemoteTransientUi()
            loginViewModel.closeSourceModal()
        }
    }
    // Left-menu focus is requested through a request id, so a newer request replaces an older one.
    // Zero means nothing is pending. The id is read before the suspending focus attempt and
    // compared afterwards, so a request that finishes late cannot overwrite focus state set by a
    // newer one.
    LaunchedEffect(pendingLeftMenuFocusRequestId, categoryFocusRequester) {
        if (pendingLeftMenuFocusRequestId <= 0) return@LaunchedEffect
        val requestId = pendingLeftMenuFocusRequestId
        val reason = pendingLeftMenuFocusReason
        // This makes up to three attempts, 40 ms apart, because the category row may not be
        // attached yet right after a recomposition or a category change. If all attempts fail,
        // leftMenuFocusRequestId is bumped so the section list can run its own general focus pass.
        val focused = categoryFocusRequester.requestFocusSafelyWhenReady(
            "SettingsNavigation",
            "left-menu-$effectiveSelectedCategory",
            reason,
            maxAttempts = 3,
            retryDelayMs = 40L,
        )
        // A newer left-menu request superseded this one while waiting.
        if (requestId != pendingLeftMenuFocusRequestId) return@LaunchedEffect
        focusArea = SettingsFocusArea.LEFT_MENU
        pendingLeftMenuFocusRequestId = 0
        if (!focused) {
            Log.w(
                "SettingsNavigation",
                "left-menu exact focus handoff failed reason=$reason selected=$effectiveSelectedCategory",
            )
            leftMenuFocusRequestId += 1
        }
    }
    LaunchedEffect(
        settingsFocusGroupHasFocus,
        focusArea,
        focusBlockingPopupOpen,
        settingsPopupFocusReturnPending,
        sourceTextInputFocused,
    ) {
        // Focus is not restored while the left menu owns focus, a popup or modal is open, a
        // popup's focus return is still pending, or a text field has focus. In each of those cases
        // something else owns focus on purpose.
        if (settingsFocusGroupHasFocus ||
            focusArea != SettingsFocusArea.RIGHT_PANEL ||
            focusBlockingPopupOpen ||
            settingsPopupFocusReturnPending ||
            sourceTextInputFocused
        ) {
            return@LaunchedEffect
        }
        // The settings focus group can lose focus for a moment while content recomposes, for
        // example when a section swaps its items. Waiting 120 ms and checking again means focus is
        // restored only when the loss lasts. Any change to a key restarts this effect and cancels
        // the pending check.
        delay(120L)
        if (!settingsFocusGroupHasFocus) {
            restoreSettingsContentFocus(focusBlockingPopupOpen, "settings_focus_group_lost_focus")
        }
    }
    // While the add-playlist form is active, left-menu focus handling is suppressed for 320 ms.
    // This lets the right-panel entry focus land first. Leaving the form also resets the dismissed
    // flag, so the dialog shows again next time.
    LaunchedEffect(addPlaylistFormActive) {
        if (!addPlaylistFormActive) {
            addPlaylistFocusHandoffPending = false
            addPlaylistDialogDismissed = false
            return@LaunchedEffect
        }
        addPlaylistFocusHandoffPending = true
        val category = SettingsCategory.Source
        activeSection = category
        focusArea = SettingsFocusArea.RIGHT_PANEL
        requestRightPanelEntryFocus(category)
        delay(320L)
        addPlaylistFocusHandoffPending = false
    }
    LaunchedEffect(settingsEntryFocusVersion) {
        if (settingsEntryFocusVersion > 0L) {
            settingsViewModel.clearRemoteTransientUi()
            loginViewModel.closeSourceModal()
            loginViewModel.dismissPlaylistLoadDialog()
            pendingEntryFocusVersion = settingsEntryFocusVersion
        }
    }
    // This applies a saved navigation snapshot at most once per request version. It needs a
    // non-empty category list, because the restored category is checked against it. A category
    // name that is missing or no longer available falls back to the first category. A missing area
    // falls back to LEFT_MENU.
    LaunchedEffect(navigationRestoreRequestVersion, navigationSnapshot, uiState.categories) {
        if (navigationRestoreRequestVersion > 0L &&
            appliedNavigationRestoreVersion != navigationRestoreRequestVersion &&
            uiState.categories.isNotEmpty()
        ) {
            val restoredCategory = navigationSnapshot?.selectedCategoryName.toSettingsCategoryOrNull()
                ?.takeIf { it in uiState.categories }
                ?: uiState.categories.first()
            val restoredArea = navigationSnapshot?.focusAreaName.toSettingsFocusAreaOrNull()
                ?: SettingsFocusArea.LEFT_MENU
            // Focus is cleared first so the old focus owner cannot report itself and overwrite the
            // restored item key before the focus request runs.
            focusManager.clearFocus(force = true)
            if (uiState.selectedCategory != restoredCategory) {
                settingsViewModel.selectCategory(restoredCategory)
            }
            activeSection = restoredCategory
            focusArea = restoredArea
            rightPanelFocusedItemKey = navigationSnapshot?.focusedItemKey
            // The restore takes the place of the normal entry focus, so any pending entry request
            // is dropped.
            pendingEntryFocusVersion = 0L
            when (restoredArea) {
                SettingsFocusArea.LEFT_MENU -> leftMenuFocusRequestId += 1
                SettingsFocusArea.RIGHT_PANEL -> {
                    if (rightPanelFocusedItemKey != null) {
                        rightPanelFocusRestoreRequestId += 1
                    } else {
                        rightPanelFocusRequestId += 1
                    }
                }
            }
            // Recording the applied version last lets the snapshot reporter below resume only
            // after the whole restore state has been written.
            appliedNavigationRestoreVersion = navigationRestoreRequestVersion
        }
    }
    // This reports the current navigation state so the host can save it. The report is held back
    // while a restore request is pending, so the host's stored snapshot is not replaced by the
    // default state before the restore runs.
    LaunchedEffect(
        activeSection,
        focusArea,
        rightPanelFocusedItemKey,
        appliedNavigationRestoreVersion,
    ) {
        // Don't report a snapshot while a requested restore has not been applied yet.
        if (navigationRestoreRequestVersion <= 0L ||
            appliedNavigationRestoreVersion == navigationRestoreRequestVersion
        ) {
            onNavigationSnapshotChanged(
                SettingsNavigationSnapshot(
                    activeSection.name,
                    rightPanelFocusedItemKey,
                    focusArea.name,
                ),
            )
        }
    }
    LaunchedEffect(
        pendingEntryFocusVersion,
        focusBlockingPopupOpen,
        navigationRestoreRequestVersion,
        appliedNavigationRestoreVersion,
    ) {
        val navigationRestorePending = navigationRestoreRequestVersion > 0L &&
            appliedNavigationRestoreVersion != navigationRestoreRequestVersion
        // An entry focus request waits while a popup is open or a navigation restore is still
        // unapplied. Otherwise it would reset the category and focus that the restore is about to
        // apply. A value of zero or less means no entry request is pending.
        if (pendingEntryFocusVersion > 0L && !focusBlockingPopupOpen && !navigationRestorePending) {
            val entryCategory = uiState.categories.firstOrNull() ?: SettingsCategory.General
            // Remote key detection left over from an earlier visit would capture keys meant for
            // navigation, so it is cancelled before focus is placed.
            if (uiState.remoteKeyDetectionActive) {
                Log.w(
                    "SettingsNavigation",
                    "settings entry cancelled stale remote key detection before focus restore",
                )
                settingsViewModel.cancelRemoteKeyDetection()
            }
            // Each entry into Settings starts from the first available category, or General when
            // the list is empty, rather than the last one selected.
            if (uiState.selectedCategory != entryCategory) {
                Log.w(
                    "SettingsNavigation",
                    "settings entry resetting category selected=${uiState.selectedCategory}; falling back to $entryCategory",
                )
                settingsViewModel.selectCategory(entryCategory)
            }
            Log.d(
                "SettingsNavigation",
                "settings entry focus request selected=${uiState.selectedCategory} effective=$effectiveSelectedCategory version=$pendingEntryFocusVersion",
            )
            focusManager.clearFocus(force = true)
            activeSection = entryCategory
            focusArea = SettingsFocusArea.LEFT_MENU
            rightPanelFocusedItemKey = null
            // This sets a 350 ms guard window. The OK/Enter press that opened Settings still has
            // its key release in flight, and the preview key handler swallows select keys on the
            // left menu until this deadline passes. Without it, that release would enter the first
            // section at once.
            leftMenuSelectReleaseGuardUntilMs = SystemClock.elapsedRealtime() + 350L
            leftMenuFocusRequestId += 1
            // This clears the request so the effect does not run again when focusBlockingPopupOpen
            // or the restore versions change later.
            pendingEntryFocusVersion = 0L
        }
    }
    LaunchedEffect(menuReturnFocusVersion) {
        if (!shouldHandleSettingsMenuReturnFocus(menuReturnFocusVersion, handledMenuReturnFocusVersion)) {
            return@LaunchedEffect
        }
        handledMenuReturnFocusVersion = menuReturnFocusVersion
        Log.d(
            "SettingsNavigation",
            "menu return focus request selected=${uiState.selectedCategory} active=$activeSection focusedArea=$focusArea version=$menuReturnFocusVersion",
        )
        requestLeftMenuFocus("menu_return")
    }

    BackHandler(
        enabled = settingsRootBackHandlerEnabled(
            focusBlockingPopupOpen,
            sourceTextInputFocused,
            focusArea,
            addPlaylistFormActive,
        ),
    ) {
        when {
            // An active add-playlist form is cancelled before any other back action applies.
            addPlaylistFormActive -> cancelAddPlaylistForm()
            // While typing, the first back press only hides the keyboard and ends editing. It does
            // not leave the section. The timestamp is recorded for the text field's own back
            // handling.
            sourceTextInputEditing || (sourceTextInputFocused && imeVisible) -> {
                keyboardController?.hide()
                sourceTextInputEditing = false
                lastSourceInputBackAtMs = SystemClock.elapsedRealtime()
            }
            else -> {
                focusManager.clearFocus(force = true)
                if (sourceState.modalMode != SourceModalMode.None) {
                    loginViewModel.closeSourceModal()
                }
                requestLeftMenuFocus("back")
            }
        }
    }
    // This consumes exactly one back press after a popup or category dialog closes. Without it,
    // the same back press could also leave the section. The handler is disabled while another
    // popup is open, so the flag waits until focus is back on the screen.
    BackHandler(enabled = suppressNextBackPress && !focusBlockingPopupOpen) {
        suppressNextBackPress = false
    }

    val backupImportLauncher =
        rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri: Uri? ->
            if (uri != null) {
                settingsViewModel.requestRestoreBackup(context, uri)
            }
        }
    val backupExportLauncher =
        rememberLauncherForActivityResult(ActivityResultContracts.CreateDocument("application/json")) { uri: Uri? ->
            val export = latestPendingBackupExport
            scope.launch {
                settingsViewModel.completeBackupExport(context, export, uri)
            }
        }
    val documentImportLauncher =
        rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri: Uri? ->
            val request = pendingImportRequest
            pendingImportRequest = null
            if (uri != null && request != null) {
                scope.launch {
                    settingsViewModel.importDocument(context, request, uri)
                }
            }
        }
    val logExportLauncher =
        rememberLauncherForActivityResult(ActivityResultContracts.CreateDocument("text/plain")) { uri: Uri? ->
            val export = latestPendingLogExport
            scope.launch {
                settingsViewModel.completeLogExport(context, export, uri)
            }
        }
    // This is keyed on the export id, so each new export opens the file picker exactly once.
    // Recompositions that keep the same pending export do not open it again.
    LaunchedEffect(uiState.pendingBackupExport?.id) {
        uiState.pendingBackupExport?.let { export ->
            backupExportLauncher.launch(export.fileName)
        }
    }
    LaunchedEffect(uiState.pendingLogExport?.id) {
        uiState.pendingLogExport?.let { export ->
            logExportLauncher.launch(export.fileName)
        }
    }

    Box(modifier = modifier.fillMaxSize()) {
        Row(
            modifier = Modifier
                .fillMaxSize()
                .focusGroup()
                .onFocusChanged { settingsFocusGroupHasFocus = it.hasFocus }
                .onPreviewKeyEvent { event ->
                    if (focusBlockingPopupOpen) return@onPreviewKeyEvent false
                    // This check comes before the KeyDown check, so both press and release of a
                    // select key are swallowed during the guard window.
                    val isSelectKey = event.key == Key.DirectionCenter || event.key == Key.Enter
                    when {
                        // Swallow the release of the key that opened the settings screen.
                        isSelectKey &&
                            focusArea == SettingsFocusArea.LEFT_MENU &&
                            SystemClock.elapsedRealtime() < leftMenuSelectReleaseGuardUntilMs -> true
                        event.type != KeyEventType.KeyDown -> false
                        // Pressing Left on the left menu opens the app menu. This does not happen
                        // while a source text field has focus, because there Left moves the
                        // cursor.
                        event.key == Key.DirectionLeft &&
                            focusArea == SettingsFocusArea.LEFT_MENU &&
                            !sourceTextInputFocused -> {
                            onOpenMenu()
                            true
                        }
                        else -> false
                    }
                }
                .background(tokens.colors.appBackgroundBrush())
                .padding(
                    start = 32.dp,
                    top = (
                        if (uiState.selectedCategory == SettingsCategory.SportsHub &&
                            focusArea == SettingsFocusArea.RIGHT_PANEL
                        ) 72 else 88
                        ).dp,
                    end = 32.dp,
                    bottom = 36.dp,
                ),
            horizontalArrangement = Arrangement.spacedBy(24.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // When the Sports Hub content has focus, the left menu and divider are hidden and the
            // top padding shrinks from 88 to 72 dp, giving that content more room.
            if (!(uiState.selectedCategory == SettingsCategory.SportsHub &&
                    focusArea == SettingsFocusArea.RIGHT_PANEL)
            ) {
                Column(
                    modifier = Modifier.width(256.dp).fillMaxHeight(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    val leftMenuFocusActive = focusArea == SettingsFocusArea.LEFT_MENU &&
                        !addPlaylistFocusHandoffPending &&
                        !settingsPopupFocusReturnPending
                    SettingsSectionList(
                        uiState.categories,
                        effectiveSelectedCategory,
                        { category -> settingsViewModel.selectCategory(category) },
                        ::enterSettingsSection,
                        {
                            activeSection = uiState.selectedCategory
                            focusArea = SettingsFocusArea.LEFT_MENU
                            onOpenMenu()
                        },
                        { enterSettingsSection(effectiveSelectedCategory) },
                        { category: SettingsCategory ->
                            if (!settingsPopupFocusReturnPending &&
                                !focusBlockingPopupOpen &&
                                !addPlaylistFocusHandoffPending
                            ) {
                                activeSection = category
                                focusArea = SettingsFocusArea.LEFT_MENU
                            }
                        },
                        categoryFocusRequesters,
                        categoryFocusRequester,
                        Modifier.weight(1f).fillMaxWidth(),
                        leftMenuFocusActive,
                        leftMenuFocusRequestId,
                        {
                            activeSection = effectiveSelectedCategory
                            focusArea = SettingsFocusArea.RIGHT_PANEL
                            requestRightPanelEntryFocus(effectiveSelectedCategory)
                        },
                        leftMenuSelectReleaseGuardUntilMs,
                        { leftMenuSelectReleaseGuardUntilMs = 0L },
                    )
                }
                Box(
                    modifier = Modifier
                        .width(1.dp)
                        .fillMaxHeight()
                        .background(appearanceTokens.colors.border.copy(alpha = 0.5f)),
                )
            }
            CompositionLocalProvider(LocalDensity provides scaledDensity) {
                SettingsScreenContent(
                    recordingRepository = recordingRepository,
                    playbackSurfaceCompatibilityController = playbackSurfaceCompatibilityController,
                    appUpdateRepository = appUpdateRepository,
                    viewModel = settingsViewModel,
                    sourceViewModel = loginViewModel,
                    state = uiState,
                    sourceState = sourceState,
                    activeSection = activeSection,
                    focusArea = focusArea,
                    contentFocusRequester = contentFocusRequester,
                    focusBlockingPopupOpen = focusBlockingPopupOpen,
                    rightPanelFocusRequestId = rightPanelFocusRequestId,
                    rightPanelFocusRestoreRequestId = rightPanelFocusRestoreRequestId,
                    rightPanelFocusedItemKey = rightPanelFocusedItemKey,
                    onRightPanelItemFocused = { itemKey ->
                        rightPanelFocusedItemKey = itemKey
                        focusArea = SettingsFocusArea.RIGHT_PANEL
                    },
                    onRequestLeftMenuFocus = { reason -> requestLeftMenuFocus(reason) },
                    installedExternalPlayers = installedExternalPlayers.value,
                    observedLeagueNamesBySport = observedLeagueNamesBySport,
                    preparedSportsLeagues = preparedSportsLeagues,
                    onOpenPlaylistUserAgentEditor = ::openPlaylistUserAgentEditor,
                    onOpenPlaylistRequestHeadersEditor = ::openPlaylistRequestHeadersEditor,
                    onSourceTextInputFocusChanged = { focused -> sourceTextInputFocused = focused },
                    onSourceTextInputEditingChanged = { editing -> sourceTextInputEditing = editing },
                    onRestoreBackup = { backupImportLauncher.launch(arrayOf("application/json")) },
                    onImportDocument = { request, mimeTypes ->
                        pendingImportRequest = request
                        documentImportLauncher.launch(mimeTypes)
                    },
                    context = context,
                )
            }
        }
        Column(
            modifier = Modifier.align(Alignment.TopStart).padding(start = 32.dp, top = 22.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            val sportsHubFocused = uiState.selectedCategory == SettingsCategory.SportsHub &&
                focusArea == SettingsFocusArea.RIGHT_PANEL
            LocalizedText(
                text = if (sportsHubFocused) "Nerdy Popcorn / My Sports" else "Nerdy Popcorn / Settings",
                color = appearanceTokens.colors.primaryText,
                fontSize = appearanceTokens.typography.sp(22),
                fontWeight = FontWeight.Bold,
            )
            LocalizedText(
                text = if (sportsHubFocused) {
                    "Choose what appears in Sports, Home and live events"
                } else {
                    "Adjust the app to your preferences"
                },
                color = appearanceTokens.colors.secondaryText,
                fontSize = appearanceTokens.typography.sp(11),
            )
        }
        LocalizedText(
            text = "\u2190 Categories    \u2022    OK Select    \u2022    Back Return",
            modifier = Modifier.align(Alignment.BottomStart).padding(start = 32.dp, bottom = 12.dp),
            color = appearanceTokens.colors.secondaryText,
            fontSize = appearanceTokens.typography.sp(11),
        )
        if (showAddPlaylistDialog) {
            PlaylistCredentialsDialog(sourceState, loginViewModel, "Add Playlist", ::cancelAddPlaylistForm)
        }
        if (playlistUserAgentEditorSourceId == null &&
            playlistRequestHeadersEditorSourceId == null &&
            settingsPopupSession == null
        ) {
            SourceSettingsDialog(
                uiState,
                sourceState,
                loginViewModel,
                settingsViewModel,
                ::openPlaylistUserAgentEditor,
                ::openPlaylistRequestHeadersEditor,
                { spec: SettingsPopupSpec, itemKey: String? ->
                    keyboardController?.hide()
                    if (itemKey != null) {
                        rightPanelFocusedItemKey = itemKey
                    }
                    settingsPopupRequestCounter += 1
                    settingsPopupSession = SettingsPopupSession(settingsPopupRequestCounter, spec)
                },
            )
        }
        playlistUserAgentEditorSource?.let { source ->
            PlaylistUserAgentDialog(
                source,
                playlistUserAgentDraft,
                playlistUserAgentEditorError,
                sourceState.isLoading,
                { value: String ->
                    playlistUserAgentDraft = value
                    playlistUserAgentEditorError = null
                },
                {
                    val error = loginViewModel.updatePlaylistUserAgent(source, playlistUserAgentDraft)
                    if (error != null) {
                        playlistUserAgentEditorError = error
                    } else {
                        closePlaylistUserAgentEditor()
                    }
                },
                ::closePlaylistUserAgentEditor,
            )
        }
        playlistRequestHeadersEditorSource?.let { source ->
            PlaylistUserAgentDialog(
                source,
                playlistRequestHeadersDraft,
                playlistRequestHeadersEditorError,
                sourceState.isLoading,
                { value: String ->
                    playlistRequestHeadersDraft = value
                    playlistRequestHeadersEditorError = null
                },
                {
                    val error = loginViewModel.updatePlaylistRequestHeaders(source, playlistRequestHeadersDraft)
                    if (error != null) {
                        playlistRequestHeadersEditorError = error
                    } else {
                        closePlaylistRequestHeadersEditor()
                    }
                },
                ::closePlaylistRequestHeadersEditor,
                "Playlist HTTP headers",
                "HTTP headers (optional)",
                "Referer: https://example.com | Cookie: value",
                "Separate headers with |. User-Agent uses its own playlist setting.",
            )
        }
        settingsPopupSession?.let { session ->
            SettingsPopup(
                session.requestId,
                session.spec,
                {
                    settingsPopupSession = null
                    // Closing the popup with back also sets up swallowing of the next back press,
                    // and marks the focused item for return.
                    suppressNextBackPress = true
                    pendingSettingsPopupFocusReturn = rightPanelFocusedItemKey
                    focusArea = SettingsFocusArea.RIGHT_PANEL
                },
                {
                    settingsPopupSession = null
                    pendingSettingsPopupFocusReturn = rightPanelFocusedItemKey
                    focusArea = SettingsFocusArea.RIGHT_PANEL
                    // Closing the popup cancels any pending left-menu request, so focus goes back
                    // to the right panel. It is refocused here only when no explicit return
                    // requester is waiting.
                    pendingLeftMenuFocusRequestId = 0
                    if (settingsPopupReturnFocusRequester == null) {
                        rightPanelFocusRestoreRequestId += 1
                    }
                },
            )
        }
        // When the category dialogs close after a playlist-specific edit, editing ends and that
        // playlist's details are reopened.
        LaunchedEffect(uiState.categoryManagerOpen, uiState.categoryReorderOpen, uiState.categoryEditingSourceId) {
            val categoryEditingSourceId = uiState.categoryEditingSourceId
            if (categoryEditingSourceId != null &&
                !uiState.categoryManagerOpen &&
                !uiState.categoryReorderOpen
            ) {
                settingsViewModel.finishPlaylistCategoryEditing()
                loginViewModel.showSourceDetails(categoryEditingSourceId)
            }
        }
        // While a playlist's categories are being edited, the dialogs show that playlist's categories.
        val categoryDialogState = if (uiState.categoryEditingSourceId != null) {
            uiState.copy(
                movieCategories = uiState.categoryEditingMovies,
                seriesCategories = uiState.categoryEditingSeries,
                liveCategories = uiState.categoryEditingLive,
            )
        } else {
            uiState
        }
        // The playlist being edited takes precedence over the active source.
        CategoryManagerDialog(
            categoryDialogState,
            uiState.categoryEditingSourceId ?: sourceState.activeSourceId,
            categoryManagerSearchQueries,
            { categoryScope: ManagedCategoryScope, query: String ->
                categoryManagerSearchQueries = categoryManagerSearchQueries + (categoryScope to query)
            },
            { suppressNextBackPress = true },
            settingsViewModel,
        )
        CategoryReorderDialog(
            categoryDialogState,
            uiState.categoryEditingSourceId ?: sourceState.activeSourceId,
            categoryReorderSearchQueries,
            { categoryScope: ManagedCategoryScope, query: String ->
                categoryReorderSearchQueries = categoryReorderSearchQueries + (categoryScope to query)
            },
            { suppressNextBackPress = true },
            settingsViewModel,
        )
        SetupTransferDialog(uiState, settingsViewModel)
        RemoteActionPickerDialog(uiState, settingsViewModel)
        GuideChannelSortPickerDialog(uiState, settingsViewModel)
        RemoteResetMappingsDialog(uiState, settingsViewModel)
        MaintenanceConfirmationDialog(uiState, settingsViewModel)
        RestoreBackupDialog(uiState, settingsViewModel)
        FavoritesSyncDialog(uiState, settingsViewModel, { focused: Boolean -> sourceTextInputFocused = focused })
        ManagedPlaylistSyncDialog(uiState)
        PlaylistLoadDialog(
            playlistLoad = sourceState.playlistLoad,
            onDismiss = loginViewModel::dismissPlaylistLoadDialog,
            visible = playlistLoadProgress.isVisible,
        )
    }
}
