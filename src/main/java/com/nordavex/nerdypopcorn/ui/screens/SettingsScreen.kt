/*
 * Builds the settings screen for a TV-style remote UI: a left menu of categories beside a right
 * panel of rows for the chosen category, all moved by D-pad focus. SettingsScreen owns the
 * navigation state, chiefly the focus area, the active section and several integer request
 * counters. It moves focus by bumping a counter, and a LaunchedEffect or SettingsDetailPanel
 * compares it with a "handled" copy so each request runs once. settingsDetailListContent turns
 * each category into schema rows, whose actions call small helpers that wrap
 * SettingsViewModel.applySchemaSetting around a copy of AppSettings. While any dialog, editor or
 * popup is open (focusBlockingPopupOpen), key handling, back handling and focus recovery stand
 * aside, and focus returns to the invoking row when it closes. Document pickers run through
 * activity-result launchers whose results go back to the view models.
 */
package com.nordavex.nerdypopcorn.ui.screens

import android.view.KeyEvent
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.gestures.LocalBringIntoViewSpec
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.unit.dp
import com.nordavex.nerdypopcorn.settings.RemoteContext
import com.nordavex.nerdypopcorn.settings.SettingsCategory
import com.nordavex.nerdypopcorn.ui.components.LocalSettingsPagePresentation
import com.nordavex.nerdypopcorn.ui.components.LocalSettingsRowFocusEnabled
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
import com.nordavex.nerdypopcorn.ui.settings.PreparedSportsLeagues
import com.nordavex.nerdypopcorn.ui.settings.SportsLeagueMetadata
import com.nordavex.nerdypopcorn.xtream.SourceEditorMode
import com.nordavex.nerdypopcorn.xtream.XtreamLoginUiState
import com.nordavex.nerdypopcorn.xtream.XtreamLoginViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import com.nordavex.nerdypopcorn.data.DataUtils
import com.nordavex.nerdypopcorn.ui.settings.SettingsPopupSpec
import com.nordavex.nerdypopcorn.xtream.XtreamSource
import android.content.ContentResolver
import android.content.Intent
import com.nordavex.nerdypopcorn.backup.ParsedBackup
import com.nordavex.nerdypopcorn.externalplayback.ExternalPlayerApp
import com.nordavex.nerdypopcorn.player.PlaybackSurfaceCompatibilityController
import com.nordavex.nerdypopcorn.ui.settings.PlaybackSettingsActions
import com.nordavex.nerdypopcorn.ui.settings.playbackSettingsSection
import com.nordavex.nerdypopcorn.ui.settings.settingsSchemaRows
import com.nordavex.nerdypopcorn.backup.BackupMetadata
import com.nordavex.nerdypopcorn.domain.EpgRefreshStage
import com.nordavex.nerdypopcorn.domain.EpgRefreshState
import com.nordavex.nerdypopcorn.settings.RemoteAction
import com.nordavex.nerdypopcorn.settings.RemoteControlSettings
import com.nordavex.nerdypopcorn.util.RemoteKeyMapper
import java.util.Locale
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import com.nordavex.nerdypopcorn.data.AppUpdateRepository
import com.nordavex.nerdypopcorn.localization.LocalizedText
import com.nordavex.nerdypopcorn.recording.RecordingRepository
import com.nordavex.nerdypopcorn.ui.components.SettingsRow
import com.nordavex.nerdypopcorn.ui.focus.requestFocusSafely
import com.nordavex.nerdypopcorn.ui.settings.SportsPreferencesPanel
import com.nordavex.nerdypopcorn.ui.theme.LocalAppearanceTokens
import com.nordavex.nerdypopcorn.xtream.SourceModalMode
import kotlinx.coroutines.delay
import com.nordavex.nerdypopcorn.recording.RecordingDestination
import com.nordavex.nerdypopcorn.recording.SmbRecordingLocation
import com.nordavex.nerdypopcorn.settings.AppSettings
import com.nordavex.nerdypopcorn.settings.SportsHubSettings
import android.os.Build
import com.nordavex.nerdypopcorn.multiepg.ui.MultiEpgSettingsActions
import com.nordavex.nerdypopcorn.multiepg.ui.multiEpgSettingsGroup
import com.nordavex.nerdypopcorn.settings.RemotePressType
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
import com.nordavex.nerdypopcorn.ui.settings.sportsHubSettingsSection
import com.nordavex.nerdypopcorn.ui.settings.syncBackupSettingsSection
import com.nordavex.nerdypopcorn.ui.settings.systemSettingsSection
import com.nordavex.nerdypopcorn.xtream.LiveStreamFormatMode
import com.nordavex.nerdypopcorn.settings.AppearanceSettings
import com.nordavex.nerdypopcorn.settings.ChannelNameCleanupSettings
import com.nordavex.nerdypopcorn.settings.ExitConfirmationGesture
import com.nordavex.nerdypopcorn.settings.LogoSettings
import com.nordavex.nerdypopcorn.settings.RemoteControlPreset
import com.nordavex.nerdypopcorn.settings.ReturnToFullScreenButton
import com.nordavex.nerdypopcorn.settings.TvGuideSettings
import com.nordavex.nerdypopcorn.util.RemoteMappingUpdate
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import com.nordavex.nerdypopcorn.settings.AdvancedSettings
import com.nordavex.nerdypopcorn.settings.AutoLockTimeout
import com.nordavex.nerdypopcorn.settings.GeneralSettings
import android.os.SystemClock
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.unit.Density
import androidx.lifecycle.viewmodel.compose.viewModel
import com.nordavex.nerdypopcorn.backup.BackupRepository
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
import com.nordavex.nerdypopcorn.multiplaylist.data.MultiPlaylistSectionStateRepository
import com.nordavex.nerdypopcorn.ui.components.PlaylistLoadDialog
import com.nordavex.nerdypopcorn.ui.components.SettingsSectionList
import com.nordavex.nerdypopcorn.ui.focus.requestFocusSafelyWhenReady
import com.nordavex.nerdypopcorn.ui.settings.SettingsPopup
import com.nordavex.nerdypopcorn.ui.theme.LocalNerdyTvDesign
import com.nordavex.nerdypopcorn.ui.theme.appBackgroundBrush
import com.nordavex.nerdypopcorn.xtream.XtreamLoginViewModelFactory
import com.nordavex.nerdypopcorn.xtream.XtreamRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import androidx.activity.result.ActivityResultLauncher
import com.nordavex.nerdypopcorn.ui.settings.SettingOption
import android.content.ContextWrapper
import com.nordavex.nerdypopcorn.MainActivity
import com.nordavex.nerdypopcorn.multiplaylist.data.MultiPlaylistEpgSourceStatus
import com.nordavex.nerdypopcorn.settings.asGuideChannelSort
import com.nordavex.nerdypopcorn.settings.ChannelSortingDefault
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.ui.semantics.semantics
import androidx.compose.foundation.gestures.BringIntoViewSpec
import androidx.compose.foundation.layout.RowScope
import kotlinx.coroutines.coroutineScope
import com.nordavex.nerdypopcorn.ui.settings.SettingsSection
import com.nordavex.nerdypopcorn.ui.settings.prepareSportsLeagues
import com.nordavex.nerdypopcorn.ui.settings.parseSportsLeagueMetadata

/**
 * Log tag with the same text as the "SettingsNavigation" literal that the navigation log calls in
 * this file pass directly.
 */
internal const val SETTINGS_NAV_TAG: String = "SettingsNavigation"

/**
 * Count of right-panel focus attempts; SettingsDetailPanel's entry-focus effect repeats its
 * request five times, matching this value.
 */
private const val FOCUS_REQUEST_ATTEMPTS = 5

/**
 * Matches the 120 ms wait that SettingsScreen takes before recovering focus after the settings
 * focus group loses it.
 */
private const val SETTINGS_FOCUS_RECOVERY_DELAY_MS = 120L

/**
 * Matches the 320 ms window during which the add-playlist focus handoff is treated as pending and
 * left-menu focus events are ignored.
 */
private const val SETTINGS_FORM_FOCUS_HANDOFF_MS = 320L

/**
 * Matches the 350 ms window after entering settings during which select-key events in the left
 * menu are swallowed.
 */
private const val SETTINGS_ENTRY_SELECT_RELEASE_GUARD_MS = 350L

/**
 * Delay in milliseconds, visible to the rest of the module because it is internal.
 */
internal const val FOCUS_RESTORE_DELAY_MILLIS: Long = 90L

/**
 * The remote contexts listed for button mapping, kept in this order.
 */
private val SettingsConfigurableRemoteContexts = listOf(
    RemoteContext.WatchingLiveTv,
    RemoteContext.TvGuide,
    RemoteContext.ChannelList,
    RemoteContext.VodPlaceholder,
    RemoteContext.OverlayMenuOpen,
)

/**
 * Each option pairs an Android KeyEvent key code with the label shown for it. Every remote context
 * except WatchingLiveTv offers exactly these twelve buttons, as chosen by
 * configurableRemoteButtonsFor.
 */
private val BaseConfigurableRemoteButtons = listOf(
    RemoteButtonOption(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, "Play / Pause"),
    RemoteButtonOption(KeyEvent.KEYCODE_MENU, "Menu / Options"),
    RemoteButtonOption(KeyEvent.KEYCODE_INFO, "Info"),
    RemoteButtonOption(KeyEvent.KEYCODE_GUIDE, "Guide"),
    RemoteButtonOption(KeyEvent.KEYCODE_CHANNEL_UP, "Channel Up"),
    RemoteButtonOption(KeyEvent.KEYCODE_CHANNEL_DOWN, "Channel Down"),
    RemoteButtonOption(KeyEvent.KEYCODE_LAST_CHANNEL, "Last Channel"),
    RemoteButtonOption(KeyEvent.KEYCODE_CAPTIONS, "Subtitles / Audio"),
    RemoteButtonOption(KeyEvent.KEYCODE_SEARCH, "Search"),
    RemoteButtonOption(KeyEvent.KEYCODE_PAGE_UP, "Page Up"),
    RemoteButtonOption(KeyEvent.KEYCODE_PAGE_DOWN, "Page Down"),
    RemoteButtonOption(KeyEvent.KEYCODE_SETTINGS, "Settings"),
)

// Fullscreen live TV additionally lets the D-pad up/down keys be remapped.
private val LiveTvFullscreenRemoteButtons = listOf(
    RemoteButtonOption(KeyEvent.KEYCODE_DPAD_UP, "D-pad Up"),
    RemoteButtonOption(KeyEvent.KEYCODE_DPAD_DOWN, "D-pad Down"),
) + BaseConfigurableRemoteButtons

/**
 * Wraps the right-panel LazyColumn in three composition locals and gates its focus. With
 * focusEnabled false, canFocus is false for the list and every row sees the same flag through
 * LocalSettingsRowFocusEnabled, so the panel cannot take focus while the left menu or a popup owns
 * it. The category's preview key handler sees keys before the rows do, and the semantics label is
 * the enum name, not the localized label.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
private fun SettingsDetailList(
    listState: LazyListState,
    category: SettingsCategory,
    focusEnabled: Boolean,
    useAddPlaylistBringIntoView: Boolean,
    onFocusHandoffAction: () -> Unit,
    modifier: Modifier = Modifier,
    content: LazyListScope.() -> Unit,
) {
    // Read before the provider below, so a non-add-playlist page passes the ambient spec on
    // unchanged instead of replacing it.
    val defaultBringIntoViewSpec = LocalBringIntoViewSpec.current
    // The add-playlist form uses its own scrolling behaviour when items come into view.
    val bringIntoViewSpec =
        if (useAddPlaylistBringIntoView) SettingsAddPlaylistBringIntoViewSpec else defaultBringIntoViewSpec
    // These values reach every row composed by content, so a row can mirror the list's focus gate
    // and know it is drawn as a full settings page.
    CompositionLocalProvider(
        LocalBringIntoViewSpec provides bringIntoViewSpec,
        LocalSettingsRowFocusEnabled provides focusEnabled,
        LocalSettingsPagePresentation provides true,
    ) {
        // Rows are spaced 8 dp apart, and a 40 dp bottom content padding lets the last row scroll
        // clear of the panel edge.
        LazyColumn(
            modifier
                .padding(top = 2.dp)
                .focusProperties { canFocus = focusEnabled }
                .onFocusChanged { focusState ->
                    if (focusState.hasFocus) {
                        // Runs when the list's focus state changes to one where the list or a row
                        // inside it holds focus, such as focus arriving from the left menu; the
                        // caller uses it to check whether that focus was requested.
                        onFocusHandoffAction()
                    }
                }
                .onPreviewKeyEvent(SettingsScreenSettingsDetailListClosure1x3x1(category))
                .semantics {
                    contentDescription = category.name
                },
            listState,
            PaddingValues(bottom = 40.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            content = content,
        )
    }
}

/**
 * While the add-playlist form is open, a field that comes into view is placed a quarter down the
 * list, so the rows below it stay visible above the keyboard.
 */
private object SettingsAddPlaylistBringIntoViewSpec : BringIntoViewSpec {
    /**
     * Returns 0 when the item already lies fully inside the container, so nothing scrolls;
     * otherwise it scrolls until the item's top sits at a quarter of the container height.
     * Example: container 800, item offset 900 and size 60 gives 900 + 60 > 800, so the distance is
     * 900 − 200 = 700 and the item ends at offset 200. An item at offset −50 gives −50 − 200 =
     * −250, which also lands it at 200.
     */
    override fun calculateScrollDistance(offset: Float, size: Float, containerSize: Float): Float =
        if (offset >= 0f && offset + size <= containerSize) 0f else offset - containerSize * 0.25f
}

// Default navigation listener: ignores every snapshot.
private fun ignoreNavigationSnapshot(snapshot: SettingsNavigationSnapshot) {
}

/**
 * Plain accessors over single Compose state holders; a write through any of them schedules
 * recomposition of every composable or effect that read that holder.
 */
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

/**
 * Stores focusState.isFocused, which is true only when this node itself has focus, not when one of
 * its children does (that would be hasFocus).
 */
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

/**
 * Closes the User-Agent editor in a fixed order: hide the keyboard, force-clear focus so the text
 * field lets go, empty the key, draft and pending state, then point the focused item at the
 * selected source's row. With selectedSourceId "abc" the target becomes "playlist-abc"; with no
 * selection it becomes null. Finally the revision is raised by one, so anything keyed on it sees a
 * new value.
 */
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
    keyboardController?.hide()
    // force = true clears focus even if the focused node would refuse to release it, which a text
    // field in edit mode can do.
    focusManager.clearFocus(true)
    setUserAgentEditKey(userAgentEditKey, null)
    setUserAgentEditValue(userAgentEditValue, "")
    setUserAgentEditPending(userAgentEditPending, null)
    val selectedId = getXtreamLoginState(loginState).selectedSourceId
    setFocusedItemId(focusedItemId, selectedId?.let { "playlist-$it" })
    // Raised by one rather than set to a fixed number, so each close yields a value that differs
    // from every earlier one.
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

/**
 * Same sequence as the User-Agent close, applied to the request-header editor state: keyboard,
 * focus, key, draft, pending, then the "playlist-<id>" target and a revision raised by one.
 */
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
    // Leaving the screen closes the remote pickers, the source modal and the playlist load dialog.
    SettingsScreenSettingsScreenLambdaLambdaInlinedOnDisposeClosure148x147x1(settingsViewModel, loginViewModel)

private fun setAddPlaylistFocused(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun setUserAgentEditKey(state: MutableState<String?>, value: String?) {
    state.value = value
}

private fun setUserAgentEditValue(state: MutableState<String>, value: String) {
    state.value = value
}

private fun setFocusedItemId(state: MutableState<String?>, value: String?) {
    state.value = value
}

/**
 * The form revision is read and written through the holder's primitive intValue, avoiding boxing.
 */
private fun getFormRevision(state: MutableIntState): Int = state.intValue

private fun setFormRevision(state: MutableIntState, value: Int) {
    state.intValue = value
}

/**
 * Performs the same write as setFormRevision; callers pass the current value plus one to mark a
 * fresh request.
 */
private fun bumpFormRevision(state: MutableIntState, value: Int) {
    state.intValue = value
}

private fun getPendingBackupKind(state: MutableState<BackupFileKind?>): BackupFileKind? = state.value

private fun setPendingBackupKind(state: MutableState<BackupFileKind?>, value: BackupFileKind?) {
    state.value = value
}

private fun getPendingLogExport(state: State<PendingLogExport?>): PendingLogExport? = state.value

private fun getSourceTextInputVisible(state: MutableState<Boolean>): Boolean = state.value

private fun setSourceTextInputVisible(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun getKeyboardShown(state: MutableState<Boolean>): Boolean = state.value

private fun setKeyboardShown(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun getFocusArea(state: MutableState<SettingsFocusArea>): SettingsFocusArea = state.value

private fun setFocusArea(state: MutableState<SettingsFocusArea>, value: SettingsFocusArea) {
    state.value = value
}

private fun getFormFocusStamp(state: MutableLongState): Long = state.longValue

private fun setFormFocusStamp(state: MutableLongState, value: Long) {
    state.longValue = value
}

private fun getSettingsUiState(state: State<SettingsUiState>): SettingsUiState = state.value

private fun getActiveCategory(state: MutableState<SettingsCategory>): SettingsCategory = state.value

private fun setActiveCategory(state: MutableState<SettingsCategory>, value: SettingsCategory) {
    state.value = value
}

private fun getAddPlaylistActive(state: MutableState<Boolean>): Boolean = state.value

/** Writes the prepared backup to the picked document. */
internal suspend fun writeBackupExport(context: Context, uri: Uri, export: PendingBackupExport, viewModel: SettingsViewModel) =
    coroutineScope { SettingsScreenSettingsScreenBackupExportLauncherClosure1x1x1(context, uri, export, viewModel).invoke(this) }

/** Reads the picked document as a backup of [kind]; without a kind it is read as a full backup. */
internal suspend fun importBackup(context: Context, uri: Uri, viewModel: SettingsViewModel, kind: BackupFileKind?) =
    coroutineScope {
        SettingsScreenSettingsScreenBackupImportLauncherClosure1x1x1(context, uri, viewModel, kind ?: BackupFileKind.FullBackup).invoke(this)
    }

/**
 * Runs the log-export closure inside coroutineScope, so this call returns only after any coroutine
 * the closure starts in that scope finishes, and a failure there reaches the caller.
 */
internal suspend fun writeLogExport(context: Context, uri: Uri, export: PendingLogExport, viewModel: SettingsViewModel) =
    coroutineScope { SettingsScreenSettingsScreenLogExportLauncherClosure1x1x1(context, uri, export, viewModel).invoke(this) }

/**
 * A null uri means the folder picker was cancelled, and nothing changes. Otherwise a persistable
 * read grant is attempted, with any failure ignored, and the folder is stored as its uri string.
 */
private fun onLogosFolderPicked(
    context: Context,
    viewModel: SettingsViewModel,
    uri: Uri?
) {
    if (uri == null) return
    persistReadPermissionIfAvailable(context.contentResolver, uri)
    viewModel.setLogosFolderUri(uri.toString())
}

/**
 * Decides the backup-export result in three cases: no document picked cancels, a picked document
 * with nothing pending reports a failure, and otherwise the write is launched in scope.
 */
private fun onBackupExportPicked(
    viewModel: SettingsViewModel,
    scope: CoroutineScope,
    uiState: State<PendingBackupExport?>,
    context: Context,
    uri: Uri?
) {
    // Read when the picker returns, so it is the export pending at that moment, not the one
    // pending when the picker opened.
    val export = getPendingBackupExport(uiState)
    when {
        uri == null -> viewModel.onBackupExportCancelled()
        export == null -> viewModel.onBackupExportFailed("No export is waiting to be written")
        else -> scope.launch { writeBackupExport(context, uri, export, viewModel) }
    }
}

/**
 * The pending kind is taken and cleared before the branch, so a cancelled picker leaves no stale
 * kind for the next import; a null kind is later read as a full backup by importBackup.
 */
private fun onBackupImportPicked(
    viewModel: SettingsViewModel,
    scope: CoroutineScope,
    activeBackupKind: MutableState<BackupFileKind?>,
    context: Context,
    uri: Uri?
) {
    val kind = getPendingBackupKind(activeBackupKind)
    setPendingBackupKind(activeBackupKind, null)
    if (uri == null) viewModel.onBackupImportCancelled() else scope.launch { importBackup(context, uri, viewModel, kind) }
}

/**
 * Same three cases as the backup export: no uri cancels, no pending diagnostics export fails with
 * a message, otherwise the write runs in scope.
 */
private fun onLogExportPicked(
    viewModel: SettingsViewModel,
    scope: CoroutineScope,
    uiState: State<PendingLogExport?>,
    context: Context,
    uri: Uri?
) {
    val export = getPendingLogExport(uiState)
    when {
        uri == null -> viewModel.onLogExportCancelled()
        export == null -> viewModel.onLogExportFailed("No diagnostics export is waiting to be written")
        else -> scope.launch { writeLogExport(context, uri, export, viewModel) }
    }
}

/**
 * Leaves the add-playlist form: the keyboard is hidden, both text-input flags are cleared and the
 * dialog is marked dismissed. What happens next depends on whether any playlist is saved.
 */
internal fun cancelAddPlaylistForm(
    keyboardController: SoftwareKeyboardController?,
    sourceViewModel: XtreamLoginViewModel,
    focusManager: FocusManager,
    sourceTextInputFocused: MutableState<Boolean>,
    sourceTextInputEditing: MutableState<Boolean>,
    addPlaylistDialogDismissed: MutableState<Boolean>,
    sourceState: State<XtreamLoginUiState>,
    state: State<SettingsUiState>,
    activeSection: MutableState<SettingsCategory>,
    focusArea: MutableState<SettingsFocusArea>,
    pendingLeftMenuFocusReason: MutableState<String?>,
    nextLeftMenuFocusRequestId: MutableIntState,
    pendingLeftMenuFocusRequestId: MutableIntState
) {
    keyboardController?.hide()
    setSourceTextInputVisible(sourceTextInputFocused, false)
    setKeyboardShown(sourceTextInputEditing, false)
    setAddPlaylistVisible(addPlaylistDialogDismissed, true)
    // With saved sources the edit is cancelled and the source list stays in view. With none there
    // is nothing to go back to inside the section, so focus is cleared and the screen returns to
    // the left menu.
    if (getXtreamLoginState(sourceState).sources.isNotEmpty()) {
        sourceViewModel.cancelSourceEdit()
    } else {
        focusManager.clearFocus(true)
        exitSettingsSection(state, activeSection, focusArea, pendingLeftMenuFocusReason, nextLeftMenuFocusRequestId, pendingLeftMenuFocusRequestId)
    }
}

/**
 * Closes the current popup and, in most cases, aims focus back at the row that opened it. Without
 * an open session the call does nothing. animateRestore only sets popupReturnPending, which
 * callers can use to treat the next focus events as part of the return.
 */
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
    val session = getSettingsPopupSession(popupSession) ?: return
    if (animateRestore) {
        setPopupReturnPending(popupReturnPending, true)
    }
    setSettingsPopupSession(popupSession, null)
    // A "sports-discard" popup closed while focus is on the left menu leaves focus there: only the
    // return requester and invoking item are cleared, and the right-panel restore below is
    // skipped.
    if (session.invokingItemId == "sports-discard" && getFocusArea(focusArea) == SettingsFocusArea.LEFT_MENU) {
        setReturnFocusRequester(returnFocusRequester, null)
        setInvokingItemId(invokingItemId, null)
        return
    }
    // The form revision goes back to 0, focus moves to the right panel with the invoking row as
    // target, and the focus revision is raised by one so the restore runs again even when the same
    // row was targeted last time.
    setFormRevision(formRevision, 0)
    setFocusArea(focusArea, SettingsFocusArea.RIGHT_PANEL)
    setFocusedItemId(focusedItemId, session.invokingItemId)
    setReturnFocusRequester(returnFocusRequester, session.returnFocusRequester)
    setInvokingItemId(invokingItemId, session.invokingItemId)
    bumpFormRevision(focusRevision, getFormRevision(focusRevision) + 1)
}

/**
 * Ends text entry completely: the keyboard is hidden, focus is force-cleared, and both the visible
 * and editing flags drop to false.
 */
internal fun dismissSourceTextInput(
    keyboardController: SoftwareKeyboardController?,
    focusManager: FocusManager,
    sourceTextInputFocused: MutableState<Boolean>,
    sourceTextInputEditing: MutableState<Boolean>
) {
    keyboardController?.hide()
    focusManager.clearFocus(true)
    setSourceTextInputVisible(sourceTextInputFocused, false)
    setKeyboardShown(sourceTextInputEditing, false)
}

/**
 * Unlike dismissSourceTextInput this clears no focus, so the form field keeps focus with the
 * keyboard gone. The stamp is raised by one so anything keyed on it sees a change.
 */
private fun hideSourceKeyboardKeepingFormFocus(
    keyboardController: SoftwareKeyboardController?,
    keyboardShown: MutableState<Boolean>,
    formFocusStamp: MutableLongState
) {
    keyboardController?.hide()
    setKeyboardShown(keyboardShown, false)
    setFormFocusStamp(formFocusStamp, getFormFocusStamp(formFocusStamp) + 1)
}

/**
 * Opens a category in the right panel. It resets the form revision, tells the view model the
 * category, adjusts the source editor for the Source page, then marks the category active, moves
 * focus to the right panel and files an entry-focus request.
 */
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
    rightPanelEntryRequest: MutableState<Int>,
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
    setFormRevision(formRevision, 0)
    model.selectCategory(category)
    val loginUiState = getXtreamLoginState(loginState)
    // On the Source page with saved playlists and no add-playlist form open, the saved playlist
    // list is shown.
    if (category == SettingsCategory.Source && 
        loginUiState.sources.isNotEmpty() && 
        loginUiState.editorMode != SourceEditorMode.AddingAdditional
    ) {
        loginModel.showSourceList()
    }
    // Reads the login state again instead of reusing loginUiState, so this check sees the editor
    // mode current at this point; an open add form has its visibility flag set to false here.
    if (category == SettingsCategory.Source && 
        getXtreamLoginState(loginState).editorMode == SourceEditorMode.AddingAdditional
    ) {
        setAddPlaylistVisible(addPlaylistVisible, false)
    }
    setActiveCategory(activeCategory, category)
    setFocusArea(focusArea, SettingsFocusArea.RIGHT_PANEL)
    requestRightPanelEntryFocus(rightPanelEntryFocus, rightPanelEntryRequest, category)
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
    // Values read only for the log line below; the action is chosen from the text-input, form,
    // focus-area and keyboard state.
    val selectedCategory = getSettingsUiState(uiState).selectedCategory
    val currentActiveCategory = getActiveCategory(activeCategory)
    val currentFocusArea = getFocusArea(focusArea)
    Log.d(
        "SettingsNavigation",
        "back consumed selected=$selectedCategory active=$currentActiveCategory focusedArea=$currentFocusArea"
    )
    val textInputVisible = getSourceTextInputVisible(sourceTextInputVisible)
    val keyboardVisible = getKeyboardShown(keyboardShown)
    val action = settingsBackAction(
        textInputVisible,
        addPlaylistFormOpen,
        sourceFormFocused,
        getFocusArea(focusArea),
        keyboardVisible
    )
    // Each action maps to one helper: hide the keyboard but keep the form focused, cancel the
    // add-playlist form, leave the section for the left menu, or do nothing.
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
        // Any visible text input is dismissed first, so the keyboard is down and focus cleared
        // before focus is sent to the left menu.
        SettingsBackAction.ExitSection -> {
            if (getSourceTextInputVisible(sourceTextInputVisible)) {
                dismissSourceTextInput(keyboardController, focusManager, sourceTextInputVisible, keyboardShown)
            }
            exitSettingsSection(uiState, activeCategory, focusArea, focusedItemId, formRevision, focusRevision)
        }
        SettingsBackAction.NoOp -> Unit
    }
}

/**
 * Clears the popup-return flag once the back key release that followed a popup dismissal has been
 * consumed, so that release does not act a second time.
 */
private fun onDialogDismissBackRelease(
    popupReturnPending: MutableState<Boolean>
) {
    setPopupReturnPending(popupReturnPending, false)
    Log.d("SettingsNavigation", "consumed settings dialog dismissal back release")
}

/**
 * Opens the main menu from the left menu's edge with a fixed reason string that appears in the
 * navigation log.
 */
private fun onLeftMenuOpenMainMenu(
    openMainMenu: () -> Unit,
    uiState: State<SettingsUiState>,
    activeCategory: MutableState<SettingsCategory>,
    focusArea: MutableState<SettingsFocusArea>
) {
    openMainMenuFromLeftBoundary(openMainMenu, uiState, activeCategory, focusArea, "left_menu_open_menu_boundary")
}

/**
 * Clicking a category enters it; the arguments are passed to enterSettingsSection in the same
 * order, with the clicked category last.
 */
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
    rightPanelEntryRequest: MutableState<Int>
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
        rightPanelEntryRequest,
        category
    )
}

/**
 * Left-menu focus changes the active category only when the focus policy accepts it given the
 * add-playlist state, a popup return and an open dialog. A rejected event is logged and changes
 * nothing, so focus passing over the menu during a right-panel handoff does not pull the area back
 * to the left.
 */
private fun onLeftMenuCategoryFocused(
    popupActive: Boolean,
    dialogOpen: Boolean,
    activeCategory: MutableState<SettingsCategory>,
    focusArea: MutableState<SettingsFocusArea>,
    addPlaylistActive: MutableState<Boolean>,
    category: SettingsCategory
) {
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

/**
 * Forwards to requestLeftMenuFocus with the fixed reason "exit_settings_section"; its last three
 * state arguments fill that function's reason, next-id and pending-id slots, in that order.
 */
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

// While a popup return target is pending, focus events for any other item are ignored.
internal fun onRightPanelItemFocused(
    popupReturnTarget: MutableState<String?>,
    rightPanelFocusedKey: MutableState<String?>,
    popupReturnRequester: MutableState<FocusRequester?>,
    itemKey: String?,
) {
    // A non-null restore target means a popup has closed and focus is on its way back to that row.
    val restoreTarget = popupReturnTarget.value
    // Example: with target "row-b", a focus event for "row-a" during the return is logged and
    // ignored, so neither the focused key nor the target changes.
    if (restoreTarget != null && itemKey != restoreTarget) {
        DataUtils.logDebugParts(
            "ignored transient right-panel focus during popup return focused=",
            itemKey,
            " target=",
            restoreTarget,
            "SettingsNavigation",
        )
        return
    }
    // With no target pending, every reported key is stored, including null.
    rightPanelFocusedKey.value = itemKey
    // The target row reporting focus ends the return: both the target and the return requester are
    // cleared, so later focus events are stored normally.
    if (itemKey == restoreTarget) {
        DataUtils.logDebug("settings popup focus restored target=", itemKey, "SettingsNavigation")
        popupReturnTarget.value = null
        popupReturnRequester.value = null
    }
}

/**
 * The area is set to LEFT_MENU before the callback runs, so it holds the left menu whatever the
 * callback does to focus.
 */
internal fun openMainMenuFromLeftBoundary(
    onOpenMenu: () -> Unit,
    state: State<SettingsUiState>,
    activeSection: MutableState<SettingsCategory>,
    focusArea: MutableState<SettingsFocusArea>,
    reason: String,
) {
    val selectedCategory = state.value.selectedCategory
    val category = activeSection.value
    val area = focusArea.value
    Log.d(
        "SettingsNavigation",
        "openMainMenuFromLeftBoundary reason=$reason selected=$selectedCategory active=$category focusedArea=$area",
    )
    focusArea.value = SettingsFocusArea.LEFT_MENU
    onOpenMenu()
}

/**
 * Prepares the header editor for one source: the keyboard is hidden, a null header string becomes
 * an empty draft, and any old error is cleared. The source id is written last, so anything that
 * opens the editor on a non-null id finds the draft already filled.
 */
internal fun openPlaylistRequestHeadersEditor(
    keyboardController: SoftwareKeyboardController?,
    playlistRequestHeadersDraft: MutableState<String>,
    playlistRequestHeadersEditorError: MutableState<String?>,
    playlistRequestHeadersEditorSourceId: MutableState<String?>,
    source: XtreamSource,
) {
    keyboardController?.hide()
    val requestHeaders = source.requestHeaders
    playlistRequestHeadersDraft.value = requestHeaders ?: ""
    playlistRequestHeadersEditorError.value = null
    playlistRequestHeadersEditorSourceId.value = source.id
}

/**
 * Same preparation as the header editor, for the User-Agent: a null User-Agent becomes an empty
 * draft, the error is cleared, and the source id is set last.
 */
internal fun openPlaylistUserAgentEditor(
    keyboardController: SoftwareKeyboardController?,
    playlistUserAgentDraft: MutableState<String>,
    playlistUserAgentEditorError: MutableState<String?>,
    playlistUserAgentEditorSourceId: MutableState<String?>,
    source: XtreamSource,
) {
    keyboardController?.hide()
    val userAgent = source.userAgent
    playlistUserAgentDraft.value = userAgent ?: ""
    playlistUserAgentEditorError.value = null
    playlistUserAgentEditorSourceId.value = source.id
}

/**
 * The sequence is raised before the session is built, so every session gets a new requestId; the
 * first popup after start gets 1. The focused key is set to the invoking row so focus can return
 * to it, and the requester travels in the session for the same purpose.
 */
private fun openSettingsPopup(
    keyboardController: SoftwareKeyboardController?,
    rightPanelFocusedKey: MutableState<String?>,
    popupSequence: MutableLongState,
    popupSession: MutableState<SettingsPopupSession?>,
    key: String,
    spec: SettingsPopupSpec,
    requester: FocusRequester,
) {
    keyboardController?.hide()
    rightPanelFocusedKey.value = key
    popupSequence.longValue += 1L
    popupSession.value = SettingsPopupSession(
        popupSequence.longValue,
        key,
        spec,
        requester,
    )
}

/**
 * Files a left-menu focus request without moving focus itself. The reason is stored, the next id
 * is raised by one and copied into the pending id. Example: next id 3 becomes 4 and pending
 * becomes 4, so a later request always carries a larger id than an earlier one. This version
 * leaves the active section and focus area as they are.
 */
internal fun requestLeftMenuFocus(
    state: State<SettingsUiState>,
    activeSection: MutableState<SettingsCategory>,
    focusArea: MutableState<SettingsFocusArea>,
    pendingLeftMenuFocusReason: MutableState<String?>,
    nextLeftMenuFocusRequestId: MutableIntState,
    pendingLeftMenuFocusRequestId: MutableIntState,
    reason: String,
) {
    val selectedCategory = state.value.selectedCategory
    val category = activeSection.value
    val area = focusArea.value
    Log.d(
        "SettingsNavigation",
        "requestLeftMenuFocus reason=$reason selected=$selectedCategory active=$category focusedArea=$area",
    )
    pendingLeftMenuFocusReason.value = reason
    nextLeftMenuFocusRequestId.intValue += 1
    pendingLeftMenuFocusRequestId.intValue = nextLeftMenuFocusRequestId.intValue
}

/**
 * The focused key is cleared so the panel is entered at its first option instead of a remembered
 * row; raising the request counter is what an observer reacts to.
 */
private fun requestRightPanelEntryFocus(
    rightPanelFocusedKey: MutableState<String?>,
    rightPanelEntryRequest: MutableState<Int>,
    entryCategory: SettingsCategory,
) {
    rightPanelFocusedKey.value = null
    rightPanelEntryRequest.value += 1
}

/**
 * Sets the row to restore and raises the attempt counter, so a repeat restore of the same key
 * still counts as a new request.
 */
private fun requestRightPanelFocusRestore(
    rightPanelFocusedKey: MutableState<String?>,
    rightPanelRestoreAttempt: MutableIntState,
    key: String?,
) {
    rightPanelFocusedKey.value = key
    rightPanelRestoreAttempt.intValue += 1
}

/**
 * Recovers focus for the area it was last in, unless either suppression flag is set. The left menu
 * gets a fresh left-menu request built from the three left-menu restore states. The right panel
 * retries the remembered row when one is known, and otherwise files an entry-focus request for the
 * active category.
 */
private fun restoreSettingsContentFocus(
    restoreSuppressed: Boolean,
    focusRestoreSuppressed: MutableState<Boolean>,
    uiState: State<SettingsUiState>,
    activeCategory: MutableState<SettingsCategory>,
    focusArea: MutableState<SettingsFocusArea>,
    leftMenuRestoreRequest: MutableState<String?>,
    leftMenuRestoreAttempt: MutableIntState,
    leftMenuRestoreFrame: MutableIntState,
    rightPanelFocusedKey: MutableState<String?>,
    rightPanelRestoreAttempt: MutableIntState,
    rightPanelEntryRequest: MutableState<Int>,
    reason: String,
) {
    if (!restoreSuppressed && !focusRestoreSuppressed.value) {
        val selectedCategory = uiState.value.selectedCategory
        val category = activeCategory.value
        val area = focusArea.value
        Log.w(
            "SettingsNavigation",
            "restoreSettingsContentFocus reason=$reason selected=$selectedCategory active=$category focusedArea=$area",
        )
        when (focusArea.value) {
            SettingsFocusArea.LEFT_MENU -> requestLeftMenuFocus(
                uiState,
                activeCategory,
                focusArea,
                leftMenuRestoreRequest,
                leftMenuRestoreAttempt,
                leftMenuRestoreFrame,
                reason,
            )
            SettingsFocusArea.RIGHT_PANEL -> {
                if (rightPanelFocusedKey.value != null) {
                    rightPanelRestoreAttempt.intValue += 1
                } else {
                    requestRightPanelEntryFocus(
                        rightPanelFocusedKey = rightPanelFocusedKey,
                        rightPanelEntryRequest = rightPanelEntryRequest,
                        entryCategory = activeCategory.value,
                    )
                }
            }
        }
    }
}

/** Returns the element after [current], wrapping around; falls back to the first element when [current] is absent. */
private fun <T> Array<T>.nextAfter(current: T): T {
    // takeIf turns indexOf's −1 into null. Example: for [A, B, C], current C has index 2, (2 + 1)
    // % 3 = 0, so A is returned. An empty array throws NoSuchElementException from first().
    val index = indexOf(current).takeIf { it >= 0 }
    return if (index != null) this[(index + 1) % size] else first()
}

/** Keeps read access to a picked document across restarts; failures are ignored. */
internal fun persistReadPermissionIfAvailable(resolver: ContentResolver, uri: Uri) {
    // takePersistableUriPermission throws a SecurityException when the provider offered no
    // persistable grant; runCatching swallows it, so the uri still works for the current session.
    runCatching { resolver.takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION) }
}

/**
 * Builds the playback rows from the current playback settings. The actions are passed by position,
 * so their order must match the PlaybackSettingsActions constructor; learned compatibility is
 * cleared through the compatibility controller instead of the view model. The rows share the same
 * focus requester, restore key, nonce and callbacks as every other schema section.
 */
private fun playbackRows(
    list: LazyListScope,
    state: SettingsUiState,
    playerTargets: List<ExternalPlayerApp>,
    compatibilityController: PlaybackSurfaceCompatibilityController,
    focusRequester: FocusRequester,
    returnFocusKey: String?,
    returnFocusNonce: Int,
    model: SettingsViewModel,
    onRowFocused: (String?) -> Unit,
    onOpenEditor: (String, SettingsPopupSpec, FocusRequester) -> Unit,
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
 * True when the backup holds any kind of favourite: Live TV channels, movies or series.
 */
fun ParsedBackup.hasRestorableFavorites(): Boolean = hasFavorites || includesFavoriteMovies || includesFavoriteSeries

/**
 * Reads the whole document as UTF-8. openInputStream can return null, for example when the
 * provider fails, and that case becomes an IllegalStateException with the message shown; use
 * closes the reader either way.
 */
internal fun readTextFromUri(context: ContentResolver, uri: Uri): String {
    return context.openInputStream(uri)?.bufferedReader(Charsets.UTF_8)?.use { it.readText() }
        ?: error("Unable to open backup file")
}

/**
 * Encodes the whole text as UTF-8 in one write and closes the stream; a null stream raises an
 * IllegalStateException instead of silently writing nothing.
 */
internal fun writeTextToUri(context: ContentResolver, uri: Uri, content: String) {
    context.openOutputStream(uri)?.use { output ->
        output.write(content.toByteArray(Charsets.UTF_8))
    } ?: error("Unable to open export destination")
}

internal fun shortUriLabel(raw: String): String {
    val decoded = Uri.decode(raw)
    val candidate = decoded.substringAfterLast('/', decoded)
    return candidate.ifBlank { "Folder selected" }
}

/**
 * The prefix joins progressPath with " · " and ends in " — "; an empty path gives no prefix.
 * Example: path ["News", "XMLTV"] gives "News · XMLTV — ".
 */
fun EpgRefreshState.progressLabel(): String {
    val contextPrefix = progressPath.takeIf { it.isNotEmpty() }
        ?.joinToString(" · ")
        ?.let { "$it — " }
        .orEmpty()
    val savedPhaseLabel = phaseLabel
    // A phase label overrides the stage text. Example: phase "Saving" with 12345 processed
    // programmes and the prefix above gives "News · XMLTV — Saving — 12,345 programmes"; Locale.US
    // fixes the comma grouping.
    if (savedPhaseLabel != null) {
        val savedCount = processedProgramCount
            ?.let { " — ${String.format(Locale.US, "%,d", it)} programmes" }
            .orEmpty()
        return "$contextPrefix$savedPhaseLabel$savedCount"
    }
    // Zero downloaded bytes show no byte part even when the total is known. Example: 3,145,728 of
    // 10,485,760 bytes gives " (3 MB / 10 MB)"; with no known total, " (3 MB)".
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
        // A programme count of 0 falls back to the plain "Saving guide data".
        EpgRefreshStage.Saving -> programCount.takeIf { it > 0 }?.let {
            "Saving guide data (${String.format(Locale.US, "%,d", it)} programmes)"
        } ?: "Saving guide data"
        EpgRefreshStage.Complete -> "Complete"
        EpgRefreshStage.Failed -> "Failed"
    }
    return "$contextPrefix$stageLabel"
}

/**
 * The favourites figure is the sum of Live TV, movie and series favourites. Example: 10 + 2 + 3
 * shows "favorites 15".
 */
fun BackupMetadata.summaryLabel(): String {
    val appPart = "App $appVersion • schema $schemaVersion"
    val hostPart = " • $deviceName"
    val contentPart =
        " • playlists $playlistCount • favorites ${
            favoritesCount + favoriteMoviesCount + favoriteSeriesCount
        } • settings $settingsCount"
    return appPart + hostPart + contentPart
}

/**
 * Shows the action mapped to this button in this context, or "Not assigned" when the mapper
 * returns none.
 */
private fun remoteButtonActionLabel(
    settings: RemoteControlSettings,
    context: RemoteContext,
    button: Int,
): String = RemoteKeyMapper.actionFor(settings, context, button)?.label ?: "Not assigned"

/**
 * In fullscreen live TV the D-pad up and down keys may only take one of these seven actions; every
 * other context and button uses the mapper's supported list for that context.
 */
fun remoteActionsForButton(context: RemoteContext, button: Int): List<RemoteAction> {
    return when {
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

/**
 * True only when a focused button was recorded (a time of 0 means none was), it is this button, no
 * dialog is showing, and the row does not already have focus.
 */
fun shouldRestoreRemoteButtonFocus(
    remoteFocusedButtonUpdatedAtMillis: Long,
    remoteFocusedButton: Int?,
    button: Int,
    dialogVisible: Boolean,
    isFocused: Boolean,
): Boolean {
    return remoteFocusedButtonUpdatedAtMillis > 0L &&
        remoteFocusedButton == button &&
        !dialogVisible &&
        !isFocused
}

/**
 * The first policy value is always true; the second follows the row's focus.
 */
fun remoteControlSaveInteractionPolicy(isFocused: Boolean): RemoteControlRowInteractionPolicy {
    return RemoteControlRowInteractionPolicy(
        true,
        isFocused,
    )
}

/**
 * Draws the right panel for the selected category. Sports Hub has its own panel; every other
 * category is a SettingsDetailList filled with schema rows. The effects here turn counters and
 * versions raised by SettingsScreen into focus moves: entry into the panel, a return to a saved
 * source, and popup restores. Each effect keeps a "handled" copy so a request runs only once.
 */
@Composable
private fun SettingsDetailPanel(
    repository: RecordingRepository,
    settingsState: SettingsUiState,
    sourceState: XtreamLoginUiState,
    observedLeagueNamesBySport: Map<String, List<String>>,
    preparedLeagues: Map<String, PreparedSportsLeagues>,
    externalPlayers: List<ExternalPlayerApp>,
    playbackSurfaceCompatibilityController: PlaybackSurfaceCompatibilityController,
    primaryActionFocusRequester: FocusRequester,
    rightPanelFocusRequestId: Int,
    focusArea: SettingsFocusArea,
    optionsEnabled: Boolean,
    restoreItemId: String?,
    focusRestoreRequestId: Int,
    settingsViewModel: SettingsViewModel,
    xtreamViewModel: XtreamLoginViewModel,
    onOpenPlaylistUserAgentEditor: (XtreamSource) -> Unit,
    onOpenPlaylistRequestHeadersEditor: (XtreamSource) -> Unit,
    onItemFocused: (String) -> Unit,
    onPopupFocusRestored: (String) -> Unit,
    onOpenPopup: (String, SettingsPopupSpec, FocusRequester) -> Unit,
    onPanelFocused: () -> Unit,
    onRequestLeftMenuFocus: () -> Unit,
    onPickLogosFolder: () -> Unit,
    onChooseRecordingFolder: () -> Unit,
    onExportBackup: (BackupFileKind) -> Unit,
    onImportBackup: (BackupFileKind?) -> Unit,
    appUpdateRepository: AppUpdateRepository,
    onSourceEditorVisibleChanged: (Boolean) -> Unit,
    onSourceDetailsVisibleChanged: (Boolean) -> Unit,
    popupCloseSignal: Long,
    onSourceEditorBack: () -> Unit,
    onSourceEditorDismiss: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val category = settingsState.selectedCategory
    // The recording destination, SMB draft and saved-password flag are collected from the
    // destination store as State, so the recording rows recompose when they change.
    val destination = repository.destinationStore.destination.collectAsState()
    val smbDraft = repository.destinationStore.smbDraft.collectAsState()
    val smbPasswordSaved = repository.destinationStore.smbPasswordSaved.collectAsState()
    val scope = rememberCoroutineScope()
    // Status text and the testing flag shared by the recording rows; remembered, so they survive
    // recomposition but reset when the panel leaves composition.
    val smbTestResult = remember { mutableStateOf("Not tested yet.") }
    val smbTesting = remember { mutableStateOf(false) }
    val detailListState = rememberLazyListState()
    // Holds the focus requesters for the add-playlist row and for each saved source row, used when
    // focus returns to a source.
    val sourceFocusTargets = remember { SourceFocusTargets() }
    // Starts at 0, so the first request id of 1 is treated as new.
    var handledRightPanelFocusRequestId by remember { mutableIntStateOf(0) }
    // Starts at the version present at first composition, so an older focus-return request is not
    // replayed when the panel appears.
    var handledSourceFocusReturnVersion by remember { mutableLongStateOf(sourceState.sourceFocusReturnVersion) }
    // Starts at the active source, or the first saved one when none is active.
    val selectedEpgSettingsSourceIdState = remember {
        mutableStateOf(sourceState.activeSourceId ?: sourceState.sources.firstOrNull()?.id)
    }
    // The delegate and the state object are the same holder; the object itself is passed down so
    // the EPG rows can change the selection.
    var selectedEpgSettingsSourceId by selectedEpgSettingsSourceIdState

    // The source modal and the add-playlist form are reported to the screen, which keeps its own
    // focus handling away from them while they are open.
    LaunchedEffect(sourceState.modalMode) {
        // True whenever any source modal is open.
        onSourceDetailsVisibleChanged(sourceState.modalMode != SourceModalMode.None)
    }
    LaunchedEffect(sourceState.editorMode) {
        // True only while a playlist is being added.
        onSourceEditorVisibleChanged(sourceState.editorMode == SourceEditorMode.AddingAdditional)
    }

    // Falls back to the active (or first) source once the selected one is no longer in the list.
    LaunchedEffect(sourceState.sources, sourceState.activeSourceId) {
        val currentSelection = selectedEpgSettingsSourceId
        // Example: with selection "b" and sources [a, b], nothing changes; after "b" is removed
        // the selection moves to the active source, or to "a" when none is active, or to null when
        // the list is empty.
        if (sourceState.sources.any { it.id == currentSelection }) return@LaunchedEffect
        selectedEpgSettingsSourceId = sourceState.activeSourceId ?: sourceState.sources.firstOrNull()?.id
    }

    // Restores focus to the selected source after a newer focus-return request, once no modal is shown.
    LaunchedEffect(sourceState.sourceFocusReturnVersion, sourceState.modalMode, sourceState.selectedSourceId) {
        val sourceFocusReturnVersion = sourceState.sourceFocusReturnVersion
        // Skips versions already handled and waits while a modal is open; modalMode is a key, so
        // closing the modal runs the effect again and the request proceeds then.
        if (sourceFocusReturnVersion <= handledSourceFocusReturnVersion ||
            sourceState.modalMode != SourceModalMode.None
        ) return@LaunchedEffect
        handledSourceFocusReturnVersion = sourceFocusReturnVersion
        // A short wait so the rows for the current state exist before focus is requested.
        delay(60)
        // No selected source targets the add-playlist row, the first source uses the panel's
        // primary requester, and a later source uses its own requester. An id not found in the
        // list gives index −1 and also falls back to the primary requester.
        val requester = when {
            sourceState.selectedSourceId == null -> sourceFocusTargets.addPlaylist
            sourceState.sources.indexOfFirst { it.id == sourceState.selectedSourceId } == 0 -> primaryActionFocusRequester
            sourceState.sources.indexOfFirst { it.id == sourceState.selectedSourceId } > 0 -> {
                sourceFocusTargets.savedSource(sourceState.sources[sourceState.sources.indexOfFirst { it.id == sourceState.selectedSourceId }].id)
            }
            else -> primaryActionFocusRequester
        }
        // A failed focus request is logged, not rethrown, so the effect ends quietly.
        runCatching { requester.requestFocusSafely() }
            .onFailure { Log.w("SettingsNavigation", "source focus restore failed: ${it.message}") }
    }

    // On a new right-panel focus request, scrolls the list to the top and then tries up to five
    // times to focus the first option.
    LaunchedEffect(rightPanelFocusRequestId, category, focusArea) {
        // Skipped when no request exists (id 0), when this id was already handled, or when focus
        // is not in the right panel. focusArea is a key, so a request made while the left menu has
        // focus runs once the area switches.
        if (rightPanelFocusRequestId <= 0 ||
            rightPanelFocusRequestId <= handledRightPanelFocusRequestId ||
            focusArea != SettingsFocusArea.RIGHT_PANEL
        ) return@LaunchedEffect
        handledRightPanelFocusRequestId = rightPanelFocusRequestId
        Log.d("SettingsNavigation", "right-panel enter scroll reset section=$category request=$rightPanelFocusRequestId firstVisible=${detailListState.firstVisibleItemIndex}")
        // The list is scrolled to the top first so the first option is composed before focus is
        // requested.
        runCatching { detailListState.scrollToItem(0, 0) }
            .onFailure { Log.w("SettingsNavigation", "right-panel scroll reset failed: ${it.message}") }

        // Up to five tries, 40 ms before the first and 56 ms before each later one, so at most 264
        // ms of waiting; the loop stops at the first request that reports it was consumed.
        repeat(5) { attempt ->
            delay(if (attempt == 0) 40 else 56)
            Log.d("SettingsNavigation", "focus request target=right-panel first option section=$category request=$rightPanelFocusRequestId attempt=${attempt + 1}")
            val consumed = runCatching { primaryActionFocusRequester.requestFocusSafely() }
                .onFailure { Log.w("SettingsNavigation", "right-panel focus request failed: ${it.message}") }
                .getOrDefault(false)
            Log.d("SettingsNavigation", "focus request result target=right-panel consumed=$consumed section=$category firstVisible=${detailListState.firstVisibleItemIndex}")
            if (consumed) return@LaunchedEffect
        }
    }

    // The restored item reports itself once it has focus again, which ends the popup return.
    val onRowFocused: (String?) -> Unit = { itemKey ->
        if (itemKey != null) {
            // Null keys are dropped; every non-null key is reported, and the popup-restore
            // callback also fires when the key matches the row being restored.
            onItemFocused(itemKey)
            if (itemKey == restoreItemId) onPopupFocusRestored(itemKey)
        }
    }

    when (category) {
        SettingsCategory.SportsHub -> {
            // While the left menu has focus, only a header and a hint are shown, so the sports
            // panel holds no focusable rows until the user moves right.
            if (focusArea == SettingsFocusArea.LEFT_MENU) {
                Column(modifier = modifier) {
                    SettingsHeader(category)
                    LocalizedText("Press OK or Right to choose your sports and leagues.", color = LocalAppearanceTokens.current.colors.secondaryText)
                }
            } else if (preparedLeagues.isEmpty()) {
                // Until prepared leagues arrive, a placeholder row holds the primary requester, so
                // entry focus still lands somewhere and Left still returns to the menu; clicking
                // it does nothing.
                SettingsRow(
                    title = "Preparing sports preferences…",
                    modifier = modifier,
                    focusRequester = primaryActionFocusRequester,
                    onClick = {},
                    onNavigateLeft = onRequestLeftMenuFocus,
                )
            } else {
                // Saving writes the chosen sports through saveSportsHubSettings, and leaving the
                // panel asks for left-menu focus.
                SportsPreferencesPanel(
                    settings = settingsState.settings.sportsHub,
                    preparedLeagues = preparedLeagues,
                    primaryFocusRequester = primaryActionFocusRequester,
                    isActive = optionsEnabled,
                    onPanelFocused = onPanelFocused,
                    onOpenPopup = onOpenPopup,
                    onSave = { sports -> saveSportsHubSettings(settingsViewModel, sports) },
                    onExit = onRequestLeftMenuFocus,
                    modifier = modifier,
                )
            }
        }

        else -> {
            // The special scroll placement applies only on the Source page while a playlist is
            // being added, so fields near the keyboard stay visible.
            SettingsDetailList(
                listState = detailListState,
                category = category,
                focusEnabled = optionsEnabled,
                useAddPlaylistBringIntoView = category == SettingsCategory.Source &&
                    sourceState.editorMode == SourceEditorMode.AddingAdditional,
                onFocusHandoffAction = onPanelFocused,
                modifier = modifier,
            ) {
                // The restore id passed down is focusRestoreRequestId plus popupCloseSignal as an
                // Int, so a change in either gives the rows a new number.
                SettingsScreenCallback(
                    category,
                    settingsState,
                    sourceState,
                    xtreamViewModel,
                    settingsViewModel,
                    primaryActionFocusRequester,
                    restoreItemId,
                    focusRestoreRequestId + popupCloseSignal.toInt(),
                    onRowFocused,
                    onOpenPopup,
                    onRequestLeftMenuFocus,
                    externalPlayers,
                    playbackSurfaceCompatibilityController,
                    onChooseRecordingFolder,
                    repository,
                    observedLeagueNamesBySport,
                    onPickLogosFolder,
                    onExportBackup,
                    onImportBackup,
                    onOpenPlaylistUserAgentEditor,
                    onOpenPlaylistRequestHeadersEditor,
                    destination,
                    smbDraft,
                    smbPasswordSaved,
                    smbTestResult,
                    smbTesting,
                    scope,
                    selectedEpgSettingsSourceIdState,
                    appUpdateRepository,
                ).invoke(this)
            }
        }
    }
}

/**
 * Readers and writers over single state holders, like the accessors near the top of the file.
 */
private fun readRecordingDestination(state: State<RecordingDestination>): RecordingDestination = state.value

private fun readSmbRecordingLocation(state: State<SmbRecordingLocation?>): SmbRecordingLocation? = state.value

private fun readSourceFlag(state: State<Boolean>): Boolean = state.value

private fun readText(state: MutableState<String>): String = state.value

internal fun writeText(state: MutableState<String>, value: String) { state.value = value }

private fun readEnabledFlag(state: MutableState<Boolean>): Boolean = state.value

internal fun writeEnabledFlag(state: MutableState<Boolean>, value: Boolean) { state.value = value }

private fun readIndex(state: MutableIntState): Int = state.intValue

private fun writeIndex(state: MutableIntState, value: Int) { state.intValue = value }

private fun readTimestamp(state: MutableLongState): Long = state.longValue

private fun writeTimestamp(state: MutableLongState, value: Long) { state.longValue = value }

private fun readQuery(state: MutableState<String>): String = state.value

private fun writeQuery(state: MutableState<String>, value: String) { state.value = value }

// Callback that intentionally does nothing.
private fun ignoreAction() {}

/**
 * Replaces the whole sportsHubLocal block with the chosen settings and reports the save with the
 * given message.
 */
private fun saveSportsHubSettings(viewModel: SettingsViewModel, sports: SportsHubSettings) {
    viewModel.applySchemaSetting("Sports Hub preferences saved") { withSportsHubSettings(sports, it) }
}

/**
 * Only sportsHubLocal changes; the copy keeps every other AppSettings field as it is.
 */
private fun withSportsHubSettings(settings: SportsHubSettings, it: AppSettings): AppSettings =
    it.copy(sportsHubLocal = settings)

/**
 * Builds the list for one settings category in this order: header, then category rows, then an
 * optional message row. Every schema section shares the same focus, restore and popup callbacks,
 * so indices and focus stay consistent across categories.
 */
@Suppress("LongMethod", "LongParameterList")
internal fun LazyListScope.settingsDetailListContent(
    category: SettingsCategory,
    uiState: SettingsUiState,
    loadingState: XtreamLoginUiState,
    xtreamViewModel: XtreamLoginViewModel,
    settingsViewModel: SettingsViewModel,
    groupFocusRequester: FocusRequester,
    restoreItemId: String?,
    focusRestoreRequestId: Int,
    onItemFocused: (String?) -> Unit,
    onOpenPopup: (String, SettingsPopupSpec, FocusRequester) -> Unit,
    onOpenMenu: () -> Unit,
    externalPlayers: List<ExternalPlayerApp>,
    playbackCompatibilityController: PlaybackSurfaceCompatibilityController,
    onOpenRecordingSettings: () -> Unit,
    recordingRepository: RecordingRepository,
    observedLeagueNamesBySport: Map<String, List<String>>,
    onOpenLogos: () -> Unit,
    onExportBackup: (BackupFileKind) -> Unit,
    onImportBackup: (BackupFileKind?) -> Unit,
    onPlatformPlayerChoice: (XtreamSource) -> Unit,
    onPlatformUiChoice: (XtreamSource) -> Unit,
    selectedDestination: State<RecordingDestination>,
    selectedSmbLocation: State<SmbRecordingLocation>,
    hasSmbPassword: State<Boolean>,
    recordingStatus: MutableState<String>,
    smbTesting: MutableState<Boolean>,
    coroutineScope: CoroutineScope,
    selectedMultiEpgPlaylistId: MutableState<String?>,
    updateRepository: AppUpdateRepository,
) {
    // Binds the shared focus requester, restore key, restore id and callbacks once, so each
    // category branch passes only its section.
    fun rows(section: SettingsSection) = settingsSchemaRows(
        section,
        groupFocusRequester,
        restoreItemId,
        focusRestoreRequestId,
        onItemFocused,
        onOpenPopup,
        onOpenMenu,
    )
    // The header is always the first item and has no key.
    item {
        SettingsHeader(category)
    }
    when (category) {
        // General has no rows beyond the header and the optional message row.
        SettingsCategory.General -> Unit
        // Values are read from their State holders while the list is built, so the rows are
        // rebuilt with the new values when those states change.
        SettingsCategory.Recordings -> rows(
            recordingSettingsSection(
                selectedDestination.value,
                selectedSmbLocation.value,
                hasSmbPassword.value,
                recordingStatus.value,
                smbTesting.value,
                RecordingSettingsActions(
                    { selectInternalDestination(recordingRepository, recordingStatus) },
                    onOpenRecordingSettings,
                    SettingsScreenSettingsDetailPanelClosure10x1x12(recordingRepository.destinationStore),
                    { password ->
                        coroutineScope.launch(block = SettingsScreenSettingsDetailPanelClosure10x1x13x1(recordingRepository, password, recordingStatus))
                    },
                    { coroutineScope.launch(block = SettingsScreenSettingsDetailPanelClosure10x1x14x1(recordingRepository, recordingStatus)) },
                    {
                        // The test runs once at a time; the closure clears the flag when it ends.
                        if (!smbTesting.value) {
                            // The flag is set before the coroutine starts, so a second press
                            // before the test begins finds it true and does nothing.
                            smbTesting.value = true
                            recordingStatus.value = "Testing the SMB recording location…"
                            coroutineScope.launch(
                                block = SettingsScreenSettingsDetailPanelClosure10x1x15x1(recordingRepository, recordingStatus, smbTesting),
                            )
                        }
                    },
                    { coroutineScope.launch(block = SettingsScreenSettingsDetailPanelClosure10x1x16x1(recordingRepository, recordingStatus)) },
                ),
            ),
        )
        // Source-page actions are passed by position; the two content-type actions first turn the
        // type string into a ManagedCategoryScope.
        SettingsCategory.Source -> rows(
            playlistsContentSettingsSection(
                uiState,
                loadingState,
                PlaylistsContentSettingsActions(
                    SettingsScreenSettingsDetailPanelClosure10x1x2(xtreamViewModel),
                    SettingsScreenSettingsDetailPanelClosure10x1x3(xtreamViewModel),
                    { contentType -> SettingsScreenSettingsDetailPanelClosure10x1x4(settingsViewModel).invoke(managedCategoryScopeOf(contentType)) },
                    { contentType -> SettingsScreenSettingsDetailPanelClosure10x1x5(settingsViewModel).invoke(managedCategoryScopeOf(contentType)) },
                    SettingsScreenSettingsDetailPanelClosure10x1x6(settingsViewModel),
                    { enabled -> onStartupPlaylistChanged(settingsViewModel, enabled) },
                    { invokeActivePlaylist(loadingState, onPlatformPlayerChoice) },
                    { invokeActivePlaylist(loadingState, onPlatformUiChoice) },
                    { format -> updateLiveStreamFormat(loadingState, xtreamViewModel, format) },
                    SettingsPlaylistDialogsSourceRowsClosure3x1x1(settingsViewModel),
                ),
            ),
        )
        // Playback rows are built by a separate helper instead of a schema section, and take the
        // players and compatibility controller directly.
        SettingsCategory.Playback -> playbackRows(
            this,
            uiState,
            externalPlayers,
            playbackCompatibilityController,
            groupFocusRequester,
            restoreItemId,
            focusRestoreRequestId,
            settingsViewModel,
            onItemFocused,
            onOpenPopup,
            onOpenMenu,
        )
        SettingsCategory.TvGuide -> {
            // An explicitly chosen playlist wins, else the active source is used; if both are
            // null, the refresh action does nothing.
            val selectedSourceId = selectedMultiEpgPlaylistId.value ?: loadingState.activeSourceId
            // The actions are positional; the retention and update-preference helpers each change
            // one EPG field.
            val actions = EpgSettingsActions(
                { days -> setEpgRetention(settingsViewModel, days) },
                SettingsScreenSettingsDetailPanelClosure10x1x18(settingsViewModel),
                { enabled -> setEpgStartupPreference(settingsViewModel, enabled) },
                { enabled -> setEpgPlaylistChangePreference(settingsViewModel, enabled) },
                { selectedSourceId?.let { refreshSourceEpg(settingsViewModel, it) } },
                SettingsScreenSettingsDetailPanelClosure10x1x22(settingsViewModel),
                SettingsScreenSettingsDetailPanelClosure10x1x23(settingsViewModel),
            )
            // The last argument is true when more than one source has Live TV selected. Example:
            // three sources, two with Live TV, gives true.
            val section = epgSettingsSection(
                uiState,
                actions,
                loadingState.sources.count { it.contentSelection.liveTv } > 1,
            )
            // The multi-EPG source group is built from every loaded source and listed before the
            // regular TV guide groups; with no sources there is no group.
            val sourceGroup = multiEpgSettingsGroup(
                loadingState.sources,
                selectedSourceId,
                MultiEpgSettingsActions(
                    { sourceId -> selectedMultiEpgPlaylistId.value = sourceId },
                    SettingsScreenSettingsDetailPanelSourceGroupClosure10x1x25x2(settingsViewModel),
                ),
            )
            // listOfNotNull drops a null source group, so the regular groups are then all there
            // is.
            rows(section.copy(groups = listOfNotNull(sourceGroup) + section.groups))
        }
        // The Sports Hub schema section is built from the saved settings and the league names seen
        // per sport.
        SettingsCategory.SportsHub -> rows(
            sportsHubSettingsSection(
                uiState.settings.sportsHub,
                observedLeagueNamesBySport,
                SportsHubSettingsActions { update -> setSportsHubPreferences(settingsViewModel, update) },
            ),
        )
        // One callback writes appearance and TV guide settings together in a single update.
        SettingsCategory.Appearance -> rows(
            appearanceSettingsSection(uiState.settings.appearance, uiState.settings.tvGuide) { appearance, guide ->
                setAppearance(settingsViewModel, appearance, guide)
            },
        )
        SettingsCategory.Logos -> rows(
            logosChannelNamesSettingsSection(
                uiState.settings.logos,
                uiState.settings.channelNameCleanup,
                LogosChannelNamesActions(
                    { update -> setLogoPreference(settingsViewModel, update) },
                    { update -> setChannelNameCleanup(settingsViewModel, update) },
                    onOpenLogos,
                    SettingsScreenSettingsDetailPanelClosure10x1x30(settingsViewModel),
                    SettingsScreenSettingsDetailPanelClosure10x1x31(settingsViewModel),
                ),
            ),
        )
        // These categories show only the header and the optional message row.
        SettingsCategory.Menus,
        SettingsCategory.FavoritesSync,
        SettingsCategory.CloudSync,
        SettingsCategory.About,
        -> Unit
        // The device check uses the build manufacturer and model, and its result is passed to the
        // section as a flag. The mapping callbacks return the updated remote settings, or the
        // settings they were given when the mapper rejects a mapping, so the row keeps its
        // previous state.
        SettingsCategory.RemoteControl -> {
            val nvidiaShieldDevice = isNvidiaShieldDevice(Build.MANUFACTURER, Build.MODEL)
            rows(
                remoteMenusSettingsSection(
                    uiState.settings.remoteControl,
                    uiState.settings.menus,
                    uiState.selectedRemoteContext,
                    uiState.selectedMenuContext,
                    uiState.selectedMenuAction,
                    RemoteMenusSettingsActions(
                        { preset -> setRemoteProfile(settingsViewModel, preset) },
                        { button -> setReturnButton(settingsViewModel, button) },
                        SettingsScreenSettingsDetailPanelClosure10x1x32(settingsViewModel),
                        SettingsScreenSettingsDetailPanelClosure10x1x33(settingsViewModel),
                        SettingsScreenSettingsDetailPanelClosure10x1x34(settingsViewModel),
                        SettingsScreenSettingsDetailPanelClosure10x1x35(settingsViewModel),
                        SettingsScreenSettingsDetailPanelClosure10x1x36(settingsViewModel),
                        SettingsScreenSettingsDetailPanelClosure10x1x37(settingsViewModel),
                        SettingsScreenSettingsDetailPanelClosure10x1x38(settingsViewModel),
                        SettingsScreenSettingsDetailPanelClosure10x1x39(settingsViewModel),
                        SettingsScreenSettingsDetailPanelClosure10x1x40(settingsViewModel),
                        SettingsScreenSettingsDetailPanelClosure10x1x41(settingsViewModel),
                        SettingsScreenSettingsDetailPanelClosure10x1x42(settingsViewModel),
                        { remote, context, action, keyCode, pressType ->
                            saveRemoteMapping(settingsViewModel, remote, context, keyCode, action, pressType) ?: remote
                        },
                        { remote, context, keyCode, pressType ->
                            saveRemoteMappingWithoutAction(settingsViewModel, remote, context, keyCode, pressType) ?: remote
                        },
                        { remote, context -> resetRemoteArea(settingsViewModel, remote, context) },
                        { gesture -> setExitGesture(settingsViewModel, gesture) },
                    ),
                    nvidiaShieldDevice,
                ),
            )
        }
        // Advanced has no rows here.
        SettingsCategory.Advanced -> Unit
        // The five sync toggles pass their value to helpers that each flip the stored setting; the
        // rest of the actions go straight to the view model closures and the backup callbacks.
        SettingsCategory.BackupRestore -> rows(
            syncBackupSettingsSection(
                uiState,
                SyncBackupSettingsActions(
                    { enabled -> onCloudSyncEnabledToggled(settingsViewModel, enabled) },
                    { enabled -> onCloudSyncFavoritesToggled(settingsViewModel, enabled) },
                    { enabled -> onCloudSyncContinueWatchingToggled(settingsViewModel, enabled) },
                    { enabled -> onCloudSyncRecentChannelsToggled(settingsViewModel, enabled) },
                    { enabled -> onCloudSyncAppSettingsToggled(settingsViewModel, enabled) },
                    SettingsScreenSettingsDetailPanelClosure10x1x51(settingsViewModel),
                    SettingsScreenSettingsDetailPanelClosure10x1x52(settingsViewModel),
                    SettingsScreenSettingsDetailPanelClosure10x1x53(settingsViewModel),
                    SettingsScreenSettingsDetailPanelClosure10x1x54(settingsViewModel),
                    onExportBackup,
                    onImportBackup,
                    SettingsScreenSettingsDetailPanelClosure10x1x49(settingsViewModel),
                    SettingsScreenSettingsDetailPanelClosure10x1x50(settingsViewModel),
                ),
            ),
        )
        // Blocked group and channel ids arrive as collections and are stored as lists; the PIN
        // action forwards its four strings unchanged.
        SettingsCategory.ParentalControls -> rows(
            parentalControlsSettingsSection(
                uiState,
                ParentalControlsSettingsActions(
                    { enabled -> setParentalControls(settingsViewModel, enabled) },
                    { action, currentPin, newPin, confirmPin ->
                        settingsViewModel.submitParentalPinAction(action, currentPin, newPin, confirmPin)
                    },
                    { ids -> setBlockedGroups(settingsViewModel, ids.toList()) },
                    { ids -> setBlockedChannels(settingsViewModel, ids.toList()) },
                    { enabled -> setBlockedGroupPinPreference(settingsViewModel, enabled) },
                    { enabled -> setAdultGroupVisibility(settingsViewModel, enabled) },
                    { enabled -> saveSettingsLock(settingsViewModel, enabled) },
                    { enabled -> savePlaylistLock(settingsViewModel, enabled) },
                    { timeout -> saveAutoLockTimeout(settingsViewModel, timeout) },
                ),
            ),
        )
        // System rows come first, then an update item with a stable key. The group requester is
        // passed as a lambda, so the item reads it when needed.
        SettingsCategory.Maintenance -> {
            rows(
                systemSettingsSection(
                    uiState,
                    SystemSettingsActions(
                        { general -> saveGeneralSetting(settingsViewModel, general) },
                        { advanced -> saveDiagnosticSetting(settingsViewModel, advanced) },
                        SettingsScreenSettingsDetailPanelClosure10x1x71(settingsViewModel),
                        SettingsScreenSettingsDetailPanelClosure10x1x72(settingsViewModel),
                        SettingsScreenSettingsDetailPanelClosure10x1x73(settingsViewModel),
                        SettingsScreenSettingsDetailPanelClosure10x1x74(settingsViewModel),
                        SettingsScreenSettingsDetailPanelClosure10x1x75(settingsViewModel),
                    ),
                ),
            )
            // The stable key lets the list keep this item's state when the items before it change.
            item(key = "system-app-update") {
                appUpdateItem(updateRepository) { groupFocusRequester }
            }
        }
    }
    // The playlists page ends with the activation-code and setup-code fields of its playlist form.
    if (category == SettingsCategory.Source) item(key = "device-codes") { DeviceCodeFields(loadingState, xtreamViewModel) }
    // The view model's message, when present, is the last item and has no key.
    uiState.message?.let { message ->
        item {
            secondaryTextItem(message)
        }
    }
}

/** The category scope named by a content type; anything unknown means Live TV. */
private fun managedCategoryScopeOf(contentType: String): ManagedCategoryScope =
    ManagedCategoryScope.entries.firstOrNull { it.name.equals(contentType, ignoreCase = true) } ?: ManagedCategoryScope.LiveTv

private fun onStartupPlaylistChanged(
    settingsViewModel: SettingsViewModel,
    enabled: Boolean,
) {
    // The label is passed along with the update; the update itself changes only
    // general.updatePlaylistOnAppStart.
    settingsViewModel.applySchemaSetting(
        "Playlist startup preference saved",
        startupPlaylistUpdate(enabled),
    )
}

/**
 * Returns a transform, not settings; applySchemaSetting feeds it the settings current at that
 * time, so only updatePlaylistOnAppStart changes.
 */
private fun startupPlaylistUpdate(
    enabled: Boolean,
): (AppSettings) -> AppSettings = { settings ->
    settings.copy(general = settings.general.copy(updatePlaylistOnAppStart = enabled))
}

/** The connected playlist, whose User-Agent and headers the shared rows edit. */
internal fun activePlaylistSourceForUserAgent(loadingState: XtreamLoginUiState): XtreamSource? =
    loadingState.sources.firstOrNull { it.id == loadingState.activeSourceId } ?: loadingState.source

/** The error text to show, or the error's class name when it has no message. */
internal fun messageOrClassName(error: Throwable): String = error.message ?: error.javaClass.simpleName

/**
 * With no active or fallback source nothing is invoked.
 */
private fun invokeActivePlaylist(
    loadingState: XtreamLoginUiState,
    onClick: (XtreamSource) -> Unit,
) {
    activePlaylistSourceForUserAgent(loadingState)?.let(onClick)
}

/**
 * Applies to the active playlist only, and does nothing when there is none; the completion
 * callback passed is empty.
 */
private fun updateLiveStreamFormat(
    loadingState: XtreamLoginUiState,
    xtreamViewModel: XtreamLoginViewModel,
    format: LiveStreamFormatMode,
) {
    activePlaylistSourceForUserAgent(loadingState)?.let { source ->
        xtreamViewModel.updateSourceLiveStreamFormat(source.id, format) { }
    }
}

/**
 * Switches new recordings to device storage and sets the status line shown under the recording
 * rows.
 */
private fun selectInternalDestination(
    recordingRepository: RecordingRepository,
    recordingStatus: MutableState<String>,
) {
    recordingRepository.destinationStore.selectInternal()
    recordingStatus.value = "Device storage selected for new recordings."
}

/**
 * The password is trimmed before saving. A failure shows its own message when it has one, else the
 * fixed fallback.
 */
private fun savePassword(
    coroutineScope: CoroutineScope,
    recordingRepository: RecordingRepository,
    recordingStatus: MutableState<String>,
    password: String,
) {
    coroutineScope.launch {
        runCatching { recordingRepository.destinationStore.saveSmbPassword(password.trim()) }
            .fold(
                onSuccess = { recordingStatus.value = "SMB password saved securely." },
                onFailure = {
                    recordingStatus.value = it.message ?: "Unable to save SMB password."
                },
            )
    }
}

/**
 * Any failure shows the same fixed text, whatever the error says.
 */
private fun clearPassword(
    coroutineScope: CoroutineScope,
    recordingRepository: RecordingRepository,
    recordingStatus: MutableState<String>,
) {
    coroutineScope.launch {
        runCatching { recordingRepository.destinationStore.clearSmbPassword() }
            .fold(
                onSuccess = { recordingStatus.value = "SMB password cleared." },
                onFailure = {
                    recordingStatus.value = "Unable to clear SMB password."
                },
            )
    }
}

/**
 * Starts a recording storage write-access check unless one is already running.
 */
private fun checkRecordingWriteAccess(
    scope: CoroutineScope,
    busy: MutableState<Boolean>,
    message: MutableState<String?>,
    repository: RecordingRepository
) {
    // The flag is set before launching, so a repeat call while a check runs does nothing.
    if (busy.value) return
    busy.value = true
    message.value = "Connecting and checking write access…"
    scope.launch {
        // getOrThrow inside runCatching turns a failed Result into the caught case. Example
        // success: "Connected to NAS. 512 MB available."
        message.value = runCatching {
            repository.testAndUseSmbDestination().getOrThrow().let { result ->
                "Connected to ${result.displayName}. ${formatBytes(result.availableBytes)} available."
            }
        }
            .getOrElse { "Recording storage check failed: ${messageOrClassName(it)}" }
        // Reached after success and after failure alike, because runCatching catches the error, so
        // the next check can start.
        busy.value = false
    }
}

private fun refreshRecordingStorage(
    scope: CoroutineScope,
    repository: RecordingRepository,
    message: MutableState<String?>
) {
    // Shows the display name of the selected destination, or the failure text with the error's
    // message or class name.
    scope.launch {
        message.value = runCatching { "Recording to ${repository.destinationStore.selected().displayName}." }
            .getOrElse { "Storage refresh failed: ${messageOrClassName(it)}" }
    }
}

/**
 * Applies EPG behavior controls as independent updates.
 */
private fun setEpgRetention(model: SettingsViewModel, days: Int) {
    // Only pastDaysToKeep changes inside the EPG block; the other EPG fields are kept.
    model.applySchemaSetting("EPG retention saved") { current ->
        current.copy(epg = current.epg.copy(pastDaysToKeep = days))
    }
}

/**
 * Only updateOnAppStart changes.
 */
private fun setEpgStartupPreference(model: SettingsViewModel, enabled: Boolean) {
    model.applySchemaSetting("EPG startup preference saved") { current ->
        current.copy(epg = current.epg.copy(updateOnAppStart = enabled))
    }
}

/**
 * Only updateOnPlaylistChange changes.
 */
private fun setEpgPlaylistChangePreference(model: SettingsViewModel, enabled: Boolean) {
    model.applySchemaSetting("EPG playlist-change preference saved") { current ->
        current.copy(epg = current.epg.copy(updateOnPlaylistChange = enabled))
    }
}

/**
 * Runs the manual refresh for the source currently selected in Settings.
 */
private fun refreshSourceEpg(model: SettingsViewModel, sourceId: String) {
    model.refreshSourceEpg(sourceId)
}

/**
 * Stores the chosen source id in the given holder.
 */
private fun selectEpgSource(selectedSource: MutableState<String>, sourceId: String) {
    selectedSource.value = sourceId
}

/**
 * Persists the Sports Hub automation choices through the same settings write path as other app
 * preferences.
 */
private fun setSportsHubPreferences(model: SettingsViewModel, update: SportsHubSettings) {
    model.applySchemaSetting(
        successMessage = "Sports Hub preferences saved"
    ) { current ->
        current.copy(sportsHubLocal = update)
    }
}

/**
 * Both blocks are set in one copy, so they are saved in one write.
 */
private fun setAppearance(model: SettingsViewModel, appearance: AppearanceSettings, guide: TvGuideSettings) {
    model.applySchemaSetting("Appearance saved") { current ->
        current.copy(tvGuide = guide, appearance = appearance)
    }
}

private fun setLogoPreference(model: SettingsViewModel, update: LogoSettings) {
    model.applySchemaSetting("Logo preference saved") { current ->
        current.copy(logos = update)
    }
}

private fun setChannelNameCleanup(model: SettingsViewModel, update: ChannelNameCleanupSettings) {
    model.applySchemaSetting("Channel name cleanup saved") { current ->
        current.copy(channelNameCleanup = update)
    }
}

/**
 * The mapper builds the profile from the remote settings current when the update is applied.
 */
private fun setRemoteProfile(model: SettingsViewModel, preset: RemoteControlPreset) {
    model.applySchemaSetting("Remote profile saved") { current ->
        current.copy(remoteControl = RemoteKeyMapper.withProfile(current.remoteControl, preset))
    }
}

private fun setReturnButton(model: SettingsViewModel, button: ReturnToFullScreenButton) {
    model.applySchemaSetting("Return button saved") { current ->
        current.copy(remoteControl = current.remoteControl.copy(returnToFullScreenButton = button))
    }
}

/**
 * An accepted mapping is saved and its settings returned; a rejected one saves nothing and returns
 * null, and the caller then keeps the remote it had. The saved value comes from the remote passed
 * in, not from the settings current at write time.
 */
private fun saveRemoteMapping(
    model: SettingsViewModel,
    remote: RemoteControlSettings,
    context: RemoteContext,
    keyCode: Int,
    action: RemoteAction,
    pressType: RemotePressType
): RemoteControlSettings? {
    return when (
        val update = RemoteKeyMapper.withButtonMapping(remote, context, keyCode, action, pressType)
    ) {
        is RemoteMappingUpdate.Accepted -> {
            model.applySchemaSetting("Remote control saved") { current ->
                current.copy(remoteControl = update.settings)
            }
            update.settings
        }

        is RemoteMappingUpdate.Rejected -> null
    }
}

/**
 * Asks the mapper for this key and press type with no action. As in saveRemoteMapping, acceptance
 * saves and returns the new settings, and rejection returns null.
 */
private fun saveRemoteMappingWithoutAction(
    model: SettingsViewModel,
    remote: RemoteControlSettings,
    context: RemoteContext,
    keyCode: Int,
    pressType: RemotePressType
): RemoteControlSettings? {
    return when (
        val update = RemoteKeyMapper.withButtonMapping(
            settings = remote,
            context = context,
            keyCode = keyCode,
            action = null,
            pressType = pressType
        )
    ) {
        is RemoteMappingUpdate.Accepted -> {
            model.applySchemaSetting("Remote control saved") { current ->
                current.copy(remoteControl = update.settings)
            }
            update.settings
        }

        is RemoteMappingUpdate.Rejected -> null
    }
}

/**
 * The reset is computed from the remote passed in; the stored remote settings become that result,
 * which is also returned so the row can show it at once.
 */
private fun resetRemoteArea(
    model: SettingsViewModel,
    remote: RemoteControlSettings,
    context: RemoteContext
): RemoteControlSettings {
    val updated = RemoteKeyMapper.resetContext(remote, context)
    model.applySchemaSetting("Remote area reset") { current ->
        current.copy(remoteControl = updated)
    }
    return updated
}

/**
 * Only the exit confirmation gesture changes inside the remote settings.
 */
private fun setExitGesture(model: SettingsViewModel, gesture: ExitConfirmationGesture) {
    model.applySchemaSetting("Exit gesture saved") { current ->
        current.copy(
            remoteControl = current.remoteControl.copy(exitConfirmationGesture = gesture)
        )
    }
}

/**
 * The view model flips the stored value; the enabled argument is not passed on. The same holds for
 * the four toggles below.
 */
private fun onCloudSyncEnabledToggled(model: SettingsViewModel, enabled: Boolean) {
    model.toggleCloudSyncEnabled()
}

private fun onCloudSyncFavoritesToggled(model: SettingsViewModel, enabled: Boolean) {
    model.toggleCloudSyncFavorites()
}

private fun onCloudSyncContinueWatchingToggled(model: SettingsViewModel, enabled: Boolean) {
    model.toggleCloudSyncContinueWatching()
}

private fun onCloudSyncRecentChannelsToggled(model: SettingsViewModel, enabled: Boolean) {
    model.toggleCloudSyncRecentChannels()
}

private fun onCloudSyncAppSettingsToggled(model: SettingsViewModel, enabled: Boolean) {
    model.toggleCloudSyncAppSettings()
}

/**
 * Each parental-control helper from here on changes a single field of parentalControls and keeps
 * the rest.
 */
private fun setParentalControls(model: SettingsViewModel, enabled: Boolean) {
    model.applySchemaSetting("Parental controls saved") { current ->
        current.copy(parentalControls = current.parentalControls.copy(enabled = enabled))
    }
}

private fun setBlockedGroups(model: SettingsViewModel, ids: List<String>) {
    model.applySchemaSetting("Blocked groups saved") { current ->
        current.copy(parentalControls = current.parentalControls.copy(blockedGroupIds = ids))
    }
}

private fun setBlockedChannels(model: SettingsViewModel, ids: List<String>) {
    model.applySchemaSetting("Blocked channels saved") { current ->
        current.copy(parentalControls = current.parentalControls.copy(blockedChannelIds = ids))
    }
}

private fun setBlockedGroupPinPreference(model: SettingsViewModel, enabled: Boolean) {
    model.applySchemaSetting("Blocked group PIN preference saved") { current ->
        current.copy(parentalControls = current.parentalControls.copy(requirePinForBlockedGroups = enabled))
    }
}

private fun setAdultGroupVisibility(model: SettingsViewModel, enabled: Boolean) {
    model.applySchemaSetting("Adult group visibility saved") { current ->
        current.copy(parentalControls = current.parentalControls.copy(hideAdultGroups = enabled))
    }
}

/**
 * Saves through settingsLockUpdate with its own message.
 */
private fun saveSettingsLock(
    viewModel: SettingsViewModel,
    enabled: Boolean,
) {
    viewModel.applySchemaSetting("Settings lock saved") { current ->
        current.settingsLockUpdate(enabled)
    }
}

/**
 * Changes only lockSettings inside parentalControls. The nested copy keeps the other
 * parental-control fields, such as lockPlaylistEditing and autoLockTimeout, from being reset.
 */
private fun AppSettings.settingsLockUpdate(enabled: Boolean): AppSettings {
    return copy(
        parentalControls =
            parentalControls.copy(
                lockSettings = enabled,
            ),
    )
}

/**
 * Saves through playlistLockUpdate with its own message.
 */
private fun savePlaylistLock(
    viewModel: SettingsViewModel,
    enabled: Boolean,
) {
    viewModel.applySchemaSetting("Playlist lock saved") { current ->
        current.playlistLockUpdate(enabled)
    }
}

/**
 * The playlist lock is stored as lockPlaylistEditing.
 */
private fun AppSettings.playlistLockUpdate(enabled: Boolean): AppSettings {
    return copy(
        parentalControls =
            parentalControls.copy(
                lockPlaylistEditing = enabled,
            ),
    )
}

private fun saveAutoLockTimeout(
    viewModel: SettingsViewModel,
    timeout: AutoLockTimeout,
) {
    viewModel.applySchemaSetting("Auto-lock timeout saved") { current ->
        current.autoLockTimeoutUpdate(timeout)
    }
}

/**
 * Only autoLockTimeout changes inside parentalControls.
 */
private fun AppSettings.autoLockTimeoutUpdate(timeout: AutoLockTimeout): AppSettings {
    return copy(
        parentalControls =
            parentalControls.copy(
                autoLockTimeout = timeout,
            ),
    )
}

/**
 * The whole general block is replaced by the given settings.
 */
private fun saveGeneralSetting(
    viewModel: SettingsViewModel,
    setting: GeneralSettings,
) {
    viewModel.applySchemaSetting("General setting saved") { current ->
        current.generalSettingUpdate(setting)
    }
}

private fun AppSettings.generalSettingUpdate(setting: GeneralSettings): AppSettings {
    return copy(general = setting)
}

/**
 * The whole advanced block is replaced by the given settings.
 */
private fun saveDiagnosticSetting(
    viewModel: SettingsViewModel,
    setting: AdvancedSettings,
) {
    viewModel.applySchemaSetting("Diagnostic setting saved") { current ->
        current.diagnosticSettingUpdate(setting)
    }
}

private fun AppSettings.diagnosticSettingUpdate(setting: AdvancedSettings): AppSettings {
    return copy(advanced = setting)
}

/**
 * Shows the update rows; the focus requester comes through a lambda.
 */
@Composable
private fun appUpdateItem(
    repository: AppUpdateRepository,
    actionFocusRequester: () -> FocusRequester,
) {
    AppUpdateSettingsRows(repository, actionFocusRequester)
}

/**
 * Secondary-colour text, capped at five lines with an ellipsis, so a long message cannot push the
 * list out of shape.
 */
@Composable
private fun secondaryTextItem(text: String) {
    val tokens = LocalAppearanceTokens.current
    LocalizedText(
        text = text,
        modifier = Modifier.padding(top = 4.dp),
        color = tokens.colors.secondaryText,
        fontSize = tokens.typography.sp(14),
        overflow = TextOverflow.Ellipsis,
        maxLines = 5,
    )
}

/**
 * The category label is kept to one line and the description to two, both cut with an ellipsis;
 * sizes come from the typography tokens.
 */
@Composable
private fun SettingsHeader(category: SettingsCategory) {
    val tokens = LocalAppearanceTokens.current
    Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
        LocalizedText(
            text = category.label,
            color = tokens.colors.primaryText,
            fontSize = tokens.typography.sp(22),
            fontWeight = FontWeight.SemiBold,
            letterSpacing = 0.sp,
            lineHeight = tokens.typography.sp(25),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
        LocalizedText(
            text = category.description,
            color = tokens.colors.secondaryText,
            fontSize = tokens.typography.sp(12),
            lineHeight = tokens.typography.sp(15),
            overflow = TextOverflow.Ellipsis,
            maxLines = 2,
        )
    }
}

/**
 * Owns all settings navigation state and composes the two panels plus every overlay. Flows:
 * settings entry and menu-return versions, a navigation snapshot restore, popup open and close,
 * add-playlist handoff, and back handling. Each requests focus by raising a counter watched by an
 * effect or child, and focusBlockingPopupOpen keeps background focus handling quiet while anything
 * modal is up. The current navigation state is reported through onNavigationSnapshotChanged so the
 * caller can restore it later.
 */
@Composable
internal fun SettingsScreen(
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
    // The registry is rebuilt only when the context changes; the player list starts empty and is
    // filled once by the effect below.
    val externalPlayerRegistry = remember(context) { ExternalPlayerRegistry(context) }
    val installedExternalPlayers = remember { mutableStateOf<List<ExternalPlayerApp>>(emptyList()) }
    val focusManager = LocalFocusManager.current
    val keyboardController = LocalSoftwareKeyboardController.current
    val density = LocalDensity.current
    // The settings content is rendered slightly smaller than the rest of the app.
    val scaledDensity = remember(density.density, density.fontScale) {
        // Example: density 2.0 becomes 1.7 while the font scale stays as it is.
        Density(density.density * 0.85f, density.fontScale)
    }
    // True when the bottom keyboard inset is above zero; read on each recomposition and used by
    // the back handler.
    val imeVisible = WindowInsets.ime.getBottom(density) > 0
    LaunchedEffect(externalPlayerRegistry) {
        installedExternalPlayers.value = externalPlayerRegistry.availablePlayers()
    }
    // A new factory is made only when one of these keyed values changes; viewModel returns the
    // existing view model from the store whenever one already exists.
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
            repository = settingsRepository,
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
            workCoordinator = appWorkCoordinator,
        )
    }
    val settingsViewModel: SettingsViewModel = viewModel(factory = settingsViewModelFactory)
    val uiState by settingsViewModel.uiState.collectAsState()
    // Observed league names, bundled league metadata and the leagues prepared from both, held for
    // the Sports Hub panel.
    var observedLeagueNamesBySport by remember { mutableStateOf<Map<String, List<String>>>(emptyMap()) }
    var leagueMetadata by remember { mutableStateOf<List<SportsLeagueMetadata>>(emptyList()) }
    var preparedSportsLeagues by remember {
        mutableStateOf<Map<String, PreparedSportsLeagues>>(emptyMap())
    }
    // Preparation runs on Dispatchers.Default whenever either input changes; a change during a run
    // cancels it and starts again.
    LaunchedEffect(observedLeagueNamesBySport, leagueMetadata) {
        preparedSportsLeagues = withContext(Dispatchers.Default) {
            prepareSportsLeagues(observedLeagueNamesBySport, leagueMetadata)
        }
    }
    val metadataContext = LocalContext.current.applicationContext
    // Bundled metadata is read on Dispatchers.IO each time Sports Hub becomes the selected
    // category.
    LaunchedEffect(uiState.selectedCategory, sportsRepository) {
        if (uiState.selectedCategory == SettingsCategory.SportsHub) {
            leagueMetadata = withContext(Dispatchers.IO) {
                loadSportsLeagueMetadata(metadataContext)
            }
        }
    }
    // League names come from the sports repository; a failure is logged and leaves an empty map,
    // so the panel still shows its options.
    LaunchedEffect(uiState.selectedCategory, sportsRepository) {
        if (uiState.selectedCategory != SettingsCategory.SportsHub) return@LaunchedEffect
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
            repository = xtreamRepository,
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
    // The key gives this screen its own view model instance in the store, apart from any other
    // view model of this class stored under a different key.
    val loginViewModel: XtreamLoginViewModel = viewModel(
        key = "settings-source",
        factory = loginViewModelFactory,
    )
    val sourceState by loginViewModel.uiState.collectAsState()
    // The launcher callbacks are registered once, so they read the pending exports through these
    // updated states to see the latest values.
    val latestPendingBackupExport by rememberUpdatedState(uiState.pendingBackupExport)
    val latestPendingLogExport by rememberUpdatedState(uiState.pendingLogExport)
    // Name of the backup kind to import, set before the document picker opens and read when it
    // returns.
    var pendingImportRequest by remember { mutableStateOf<String?>(null) }
    val scope = rememberCoroutineScope()
    val appearanceTokens = LocalAppearanceTokens.current
    val contentFocusRequester = remember { FocusRequester() }
    // One requester per category, created once, so each left-menu entry keeps its requester across
    // recompositions.
    val categoryFocusRequesters = remember { SettingsCategory.entries.associateWith { FocusRequester() } }
    var focusArea by remember { mutableStateOf(SettingsFocusArea.LEFT_MENU) }
    // Taken from the first category at first composition only; later changes come from navigation.
    var activeSection by remember {
        mutableStateOf(uiState.categories.firstOrNull() ?: SettingsCategory.General)
    }
    // Request counters: every increment is a new request, and effects or children react to a
    // change, never to the value alone.
    var rightPanelFocusRequestId by remember { mutableStateOf(0) }
    var leftMenuFocusRequestId by remember { mutableStateOf(0) }
    var nextLeftMenuFocusRequestId by remember { mutableIntStateOf(0) }
    var pendingLeftMenuFocusRequestId by remember { mutableIntStateOf(0) }
    var pendingLeftMenuFocusReason by remember { mutableStateOf("unspecified") }
    var rightPanelFocusedItemKey by remember { mutableStateOf<String?>(null) }
    var rightPanelFocusRestoreRequestId by remember { mutableIntStateOf(0) }
    // At least 1, so the first composition always runs the entry focus effect. Example: a version
    // of 0 becomes 1.
    var pendingEntryFocusVersion by remember {
        mutableStateOf(settingsEntryFocusVersion.takeIf { it > 0L } ?: 1L)
    }
    // Starts at the current version, so a menu return that happened before this screen appeared is
    // not handled again.
    var handledMenuReturnFocusVersion by remember { mutableLongStateOf(menuReturnFocusVersion) }
    var appliedNavigationRestoreVersion by remember { mutableLongStateOf(0L) }
    // Time until which select keys in the left menu are swallowed; 0 means no guard.
    var leftMenuSelectReleaseGuardUntilMs by remember { mutableLongStateOf(0L) }
    var sourceTextInputFocused by remember { mutableStateOf(false) }
    var sourceTextInputEditing by remember { mutableStateOf(false) }
    var lastSourceInputBackAtMs by remember { mutableLongStateOf(0L) }
    // Starts true so the lost-focus recovery effect does not fire before the first focus event
    // arrives.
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
    // Key of the row that should receive focus after a popup closes; null when no return is
    // pending.
    var pendingSettingsPopupFocusReturn by remember { mutableStateOf<String?>(null) }
    var settingsPopupRequestCounter by remember { mutableLongStateOf(0L) }
    // The last seen value of focusBlockingPopupOpen, used to find the moment all popups close.
    var previousFocusBlockingPopupOpen by remember { mutableStateOf(false) }
    // Armed when a popup or category dialog is closed with back, so the next back press is
    // consumed by the second back handler instead of leaving the section.
    var suppressNextBackPress by remember { mutableStateOf(false) }
    var addPlaylistDialogDismissed by remember { mutableStateOf(false) }
    val tokens = LocalNerdyTvDesign.current

    // The selected category if it is still listed, else the first listed one, else General.
    // Example: categories [General, Source] with Playback selected gives General.
    val effectiveSelectedCategory = uiState.selectedCategory.takeIf { it in uiState.categories }
        ?: uiState.categories.firstOrNull()
        ?: SettingsCategory.General
    val categoryFocusRequester = categoryFocusRequesters.getValue(effectiveSelectedCategory)
    val addPlaylistFormActive = uiState.selectedCategory == SettingsCategory.Source &&
        sourceState.editorMode == SourceEditorMode.AddingAdditional
    val showAddPlaylistDialog = addPlaylistFormActive && !addPlaylistDialogDismissed
    // True while any of thirteen overlays or operations is active; keys, back handling and focus
    // recovery step aside while it holds.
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
    // The editor's source is looked up in the saved list, else in the current source when the ids
    // match; null once the source is gone, which closes the editor below.
    val playlistUserAgentEditorSource = playlistUserAgentEditorSourceId?.let { sourceId ->
        sourceState.sources.firstOrNull { it.id == sourceId }
            ?: sourceState.source?.takeIf { it.id == sourceId }
    }
    val playlistRequestHeadersEditorSource = playlistRequestHeadersEditorSourceId?.let { sourceId ->
        sourceState.sources.firstOrNull { it.id == sourceId }
            ?: sourceState.source?.takeIf { it.id == sourceId }
    }

    // Opens a settings popup for the row with this key; focus returns to that row when it closes.
    fun openSettingsPopup(itemKey: String, spec: SettingsPopupSpec, requester: FocusRequester) {
        keyboardController?.hide()
        rightPanelFocusedItemKey = itemKey
        // Raised before building the session, so each session has a new requestId and
        // SettingsPopup can tell a new popup from the previous one.
        settingsPopupRequestCounter += 1
        settingsPopupReturnFocusRequester = requester
        settingsPopupSession = SettingsPopupSession(settingsPopupRequestCounter, itemKey, spec, requester)
    }

    // Clears the remembered row so the panel is entered at its first option, then raises the
    // counter watched by SettingsDetailPanel.
    fun requestRightPanelEntryFocus(category: SettingsCategory) {
        Log.d("SettingsNavigation", "right panel entry focus section=$category")
        rightPanelFocusedItemKey = null
        rightPanelFocusRequestId += 1
    }

    // Unlike the top-level helper, this also sets the active section to the selected category and
    // the area to the left menu at once; the pending id is what the left-menu focus effect
    // watches.
    fun requestLeftMenuFocus(reason: String) {
        activeSection = uiState.selectedCategory
        focusArea = SettingsFocusArea.LEFT_MENU
        pendingLeftMenuFocusReason = reason
        nextLeftMenuFocusRequestId += 1
        pendingLeftMenuFocusRequestId = nextLeftMenuFocusRequestId
    }

    // The parameter shadows the outer value, so callers pass the state they saw. Nothing happens
    // while a popup or text input holds focus.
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

    // Selects only when the category differs, closes any source modal when leaving for another
    // page, and lets the add-playlist dialog show again on the Source page.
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
        // Zeroing the pending left-menu request cancels it. If that effect is still waiting, its
        // id check fails afterwards, so it cannot pull focus back to the left menu.
        pendingLeftMenuFocusRequestId = 0
        activeSection = category
        focusArea = SettingsFocusArea.RIGHT_PANEL
        requestRightPanelEntryFocus(category)
    }

    // Marks the dialog dismissed; the add-playlist effect clears that flag once the form is no
    // longer active, so a later add shows the dialog again.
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

    // After closing, the remembered row is restored only when no source modal is open and a row
    // key exists.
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

    // Reacts only on the change from open to closed; the previous value is stored before the check
    // so each change is seen once.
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
    // Runs once every popup is closed. The saved requester is cleared before use so it is used
    // once; a remembered row is restored through the restore counter, otherwise focus goes
    // straight to the requester.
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
    // An editor whose source disappeared closes and clears its draft and error.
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
    // Leaving the screen clears transient remote UI and closes any source modal.
    DisposableEffect(Unit) {
        onDispose {
            settingsViewModel.clearRemoteTransientUi()
            loginViewModel.closeSourceModal()
        }
    }
    // Also runs again when the selected category's requester changes. requestFocusSafelyWhenReady
    // tries up to three times, 40 ms apart.
    LaunchedEffect(pendingLeftMenuFocusRequestId, categoryFocusRequester) {
        if (pendingLeftMenuFocusRequestId <= 0) return@LaunchedEffect
        val requestId = pendingLeftMenuFocusRequestId
        val reason = pendingLeftMenuFocusReason
        val focused = categoryFocusRequester.requestFocusSafelyWhenReady(
            "SettingsNavigation",
            "left-menu-$effectiveSelectedCategory",
            reason,
            attempts = 3,
            retryDelayMs = 40L,
        )
        // A newer left-menu request superseded this one while waiting.
        if (requestId != pendingLeftMenuFocusRequestId) return@LaunchedEffect
        // After the attempt, successful or not, the area is the left menu and the pending request
        // is cleared.
        focusArea = SettingsFocusArea.LEFT_MENU
        pendingLeftMenuFocusRequestId = 0
        if (!focused) {
            Log.w(
                "SettingsNavigation",
                "left-menu exact focus handoff failed reason=$reason selected=$effectiveSelectedCategory",
            )
            // A failed exact handoff raises the counter passed to SettingsSectionList, which can
            // try focusing the menu its own way.
            leftMenuFocusRequestId += 1
        }
    }
    // Recovers focus when the settings row lost it while the right panel was active and nothing
    // else legitimately holds it.
    LaunchedEffect(
        settingsFocusGroupHasFocus,
        focusArea,
        focusBlockingPopupOpen,
        settingsPopupFocusReturnPending,
        sourceTextInputFocused,
    ) {
        if (settingsFocusGroupHasFocus ||
            focusArea != SettingsFocusArea.RIGHT_PANEL ||
            focusBlockingPopupOpen ||
            settingsPopupFocusReturnPending ||
            sourceTextInputFocused
        ) {
            return@LaunchedEffect
        }
        // Waits 120 ms and checks again. The focus flag is a key, so focus coming back during the
        // wait cancels this run first.
        delay(120L)
        if (!settingsFocusGroupHasFocus) {
            restoreSettingsContentFocus(focusBlockingPopupOpen, "settings_focus_group_lost_focus")
        }
    }
    // An open add-playlist form moves focus into the right panel and marks the handoff pending for
    // 320 ms, during which left-menu focus events are ignored. Closing the form clears both flags.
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
    // A new entry version clears transient remote UI, closes any source modal and the playlist
    // load dialog, then hands the version to the entry focus effect.
    LaunchedEffect(settingsEntryFocusVersion) {
        if (settingsEntryFocusVersion > 0L) {
            settingsViewModel.clearRemoteTransientUi()
            loginViewModel.closeSourceModal()
            loginViewModel.dismissPlaylistLoadDialog()
            pendingEntryFocusVersion = settingsEntryFocusVersion
        }
    }
    // Applies a requested snapshot once per version, and only after categories are loaded. An
    // unknown or missing category name falls back to the first category, and an unknown area to
    // the left menu.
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
            focusManager.clearFocus(force = true)
            if (uiState.selectedCategory != restoredCategory) {
                settingsViewModel.selectCategory(restoredCategory)
            }
            activeSection = restoredCategory
            focusArea = restoredArea
            rightPanelFocusedItemKey = navigationSnapshot?.focusedItemKey
            // Cancels any pending entry focus so it cannot override the restored position.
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
            // Recorded last; snapshot reporting and entry focus wait for this to match the
            // requested version.
            appliedNavigationRestoreVersion = navigationRestoreRequestVersion
        }
    }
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
    // Entry always starts at the first category in the left menu. It waits while a popup is open
    // or a snapshot restore is pending; those values are keys, so the effect runs again when they
    // clear.
    LaunchedEffect(
        pendingEntryFocusVersion,
        focusBlockingPopupOpen,
        navigationRestoreRequestVersion,
        appliedNavigationRestoreVersion,
    ) {
        val navigationRestorePending = navigationRestoreRequestVersion > 0L &&
            appliedNavigationRestoreVersion != navigationRestoreRequestVersion
        if (pendingEntryFocusVersion > 0L && !focusBlockingPopupOpen && !navigationRestorePending) {
            val entryCategory = uiState.categories.firstOrNull() ?: SettingsCategory.General
            // A remote key detection left over from an earlier visit is cancelled, so the next key
            // press is not captured as a mapping.
            if (uiState.remoteKeyDetectionActive) {
                Log.w(
                    "SettingsNavigation",
                    "settings entry cancelled stale remote key detection before focus restore",
                )
                settingsViewModel.cancelRemoteKeyDetection()
            }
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
            // For 350 ms, select keys in the left menu are swallowed by the preview handler on the
            // row below, so the release of the OK press that opened settings does not also pick a
            // category.
            leftMenuSelectReleaseGuardUntilMs = SystemClock.elapsedRealtime() + 350L
            leftMenuFocusRequestId += 1
            pendingEntryFocusVersion = 0L
        }
    }
    // The policy decides whether this version is new; the handled copy is updated before focus is
    // requested.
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

    // The policy decides when this handler is active. An open add form is cancelled; an editing or
    // keyboard-showing text input only hides the keyboard and keeps focus; otherwise focus returns
    // to the left menu, closing any source modal.
    BackHandler(
        enabled = settingsRootBackHandlerEnabled(
            focusBlockingPopupOpen,
            sourceTextInputFocused,
            focusArea,
            addPlaylistFormActive,
        ),
    ) {
        when {
            addPlaylistFormActive -> cancelAddPlaylistForm()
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
    // Composed after the root handler, so while enabled it receives the back press first and only
    // disarms the flag.
    BackHandler(enabled = suppressNextBackPress && !focusBlockingPopupOpen) {
        suppressNextBackPress = false
    }

    // The null input means the folder picker starts at no particular location.
    val logoFolderLauncher =
        rememberLauncherForActivityResult(ActivityResultContracts.OpenDocumentTree()) { uri: Uri? ->
            onLogosFolderPicked(context, settingsViewModel, uri)
        }
    // A cancelled pick returns null and starts no restore.
    val backupImportLauncher =
        rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri: Uri? ->
            if (uri != null) {
                settingsViewModel.requestRestoreBackup(context, uri)
            }
        }
    // The launch input is the suggested file name; the possibly-null uri and the latest pending
    // export are passed to the view model in a coroutine.
    val backupExportLauncher =
        rememberLauncherForActivityResult(ActivityResultContracts.CreateDocument("application/json")) { uri: Uri? ->
            val export = latestPendingBackupExport
            scope.launch {
                settingsViewModel.completeBackupExport(context, export, uri)
            }
        }
    // The request is taken and cleared before checking the uri, so a cancelled picker leaves
    // nothing stale.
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
    // Keyed on the export id, so each new pending export opens the picker once and recomposition
    // with the same id does not open it again.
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
        // The row is one focus group whose focus state feeds the lost-focus recovery. Top padding
        // is 72 dp for Sports Hub with right-panel focus, otherwise 88 dp.
        Row(
            modifier = Modifier
                .fillMaxSize()
                .focusGroup()
                .onFocusChanged { settingsFocusGroupHasFocus = it.hasFocus }
                .onPreviewKeyEvent { event ->
                    if (focusBlockingPopupOpen) return@onPreviewKeyEvent false
                    val isSelectKey = event.key == Key.DirectionCenter || event.key == Key.Enter
                    when {
                        // Swallow the release of the key that opened the settings screen.
                        isSelectKey &&
                            focusArea == SettingsFocusArea.LEFT_MENU &&
                            SystemClock.elapsedRealtime() < leftMenuSelectReleaseGuardUntilMs -> true
                        // The release guard above covers both key down and key up; from here only
                        // KeyDown events are acted on.
                        event.type != KeyEventType.KeyDown -> false
                        // Left in the left menu opens the main menu, except while a text input has
                        // focus.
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
            // Sports Hub with right-panel focus hides the left menu and divider, so the sports
            // panel takes the full width.
            if (!(uiState.selectedCategory == SettingsCategory.SportsHub &&
                    focusArea == SettingsFocusArea.RIGHT_PANEL)
            ) {
                Column(
                    modifier = Modifier.width(256.dp).fillMaxHeight(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    // The menu takes part in focus only when the area is left and no add-playlist
                    // handoff or popup return is running.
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
                                // Focus moving onto a category updates the active section only
                                // when no popup return, open popup or add-playlist handoff is in
                                // progress.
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
                            // Enters the right panel for the effective category, not for the
                            // category that reported focus.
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
            // The reduced density applies only to the right-panel content; the left menu, titles
            // and footer keep normal sizes.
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
                        // Focus is back on the item that opened the popup, so the return is done.
                        if (itemKey == pendingSettingsPopupFocusReturn) {
                            pendingSettingsPopupFocusReturn = null
                        }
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
                    onOpenPopup = ::openSettingsPopup,
                    onPickLogosFolder = {
                        // No folder picker on the device is reported instead of crashing.
                        runCatching { logoFolderLauncher.launch(null) }
                            .onFailure { settingsViewModel.onLogoFolderPickerUnavailable() }
                    },
                )
            }
        }
        // The title and subtitle switch to the Sports Hub wording while its panel has focus.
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
        // Key hint line pinned at the bottom-left corner.
        LocalizedText(
            text = "\u2190 Categories    \u2022    OK Select    \u2022    Back Return",
            modifier = Modifier.align(Alignment.BottomStart).padding(start = 32.dp, bottom = 12.dp),
            color = appearanceTokens.colors.secondaryText,
            fontSize = appearanceTokens.typography.sp(11),
        )
        // Shown while a playlist is being added, until the form is cancelled.
        if (showAddPlaylistDialog) {
            PlaylistCredentialsDialog(sourceState, loginViewModel, "Add Playlist", ::cancelAddPlaylistForm)
        }
        // The source dialog leaves composition while an editor or popup is open, so only one of
        // them handles keys.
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
                { source: XtreamSource, itemKey: String ->
                    // Every LiveStreamFormatMode entry becomes an option; the current format is
                    // preselected by its name.
                    openSettingsPopup(
                        itemKey,
                        SettingsPopupSpec.SingleChoice(
                            "Live TV stream format",
                            selectedOptionId = source.liveStreamFormat.name,
                            options = LiveStreamFormatMode.entries.map { mode -> SettingOption(mode.name, mode.label) },
                        ) { option ->
                            loginViewModel.updateSourceLiveStreamFormat(source.id, LiveStreamFormatMode.fromPersisted(option.id)) { }
                        },
                        contentFocusRequester,
                    )
                },
            )
        }
        // Typing clears the error; saving closes the editor on success or shows the error message,
        // with a fixed fallback.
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
                    loginViewModel.updateSourceUserAgent(source.id, playlistUserAgentDraft) { result ->
                        result
                            .onSuccess { closePlaylistUserAgentEditor() }
                            .onFailure { error -> playlistUserAgentEditorError = error.message ?: "Unable to update the playlist User-Agent." }
                    }
                },
                ::closePlaylistUserAgentEditor,
            )
        }
        // Reuses the User-Agent dialog composable with the header title, label, example and hint
        // passed in.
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
                    loginViewModel.updateSourceRequestHeaders(source.id, playlistRequestHeadersDraft) { result ->
                        result
                            .onSuccess { closePlaylistRequestHeadersEditor() }
                            .onFailure { error -> playlistRequestHeadersEditorError = error.message ?: "Unable to update playlist HTTP headers." }
                    }
                },
                ::closePlaylistRequestHeadersEditor,
                "Playlist HTTP headers",
                "HTTP headers (optional)",
                "Referer: https://example.com | Cookie: value",
                "Separate headers with |. User-Agent uses its own playlist setting.",
            )
        }
        // Back dismissal arms the next-back suppression; a normal dismissal also cancels any
        // pending left-menu request and, when no return requester was saved, requests the row
        // restore directly. Both paths set the remembered row as the return target.
        settingsPopupSession?.let { session ->
            SettingsPopup(
                session.requestId,
                session.spec,
                onDismissedByBack = {
                    settingsPopupSession = null
                    suppressNextBackPress = true
                    pendingSettingsPopupFocusReturn = rightPanelFocusedItemKey
                    focusArea = SettingsFocusArea.RIGHT_PANEL
                },
                onDismiss = {
                    settingsPopupSession = null
                    pendingSettingsPopupFocusReturn = rightPanelFocusedItemKey
                    focusArea = SettingsFocusArea.RIGHT_PANEL
                    pendingLeftMenuFocusRequestId = 0
                    if (settingsPopupReturnFocusRequester == null) {
                        rightPanelFocusRestoreRequestId += 1
                    }
                },
            )
        }
        // When a playlist's category editing is in progress and both category dialogs have closed,
        // editing is finished and that playlist's details are opened again.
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
                parentalGroups = uiState.categoryEditingLive,
            )
        } else {
            uiState
        }
        // Search text per category scope is held here, so it stays while the screen is composed;
        // each update replaces the entry for its scope.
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
        // These dialogs are composed on every pass with the full state.
        SetupTransferDialog(uiState, settingsViewModel)
        RemoteActionPickerDialog(uiState, settingsViewModel)
        GuideChannelSortPickerDialog(uiState, settingsViewModel)
        RemoteResetMappingsDialog(uiState, settingsViewModel)
        MaintenanceConfirmationDialog(uiState, settingsViewModel)
        RestoreBackupDialog(uiState, settingsViewModel)
        FavoritesSyncDialog(uiState, settingsViewModel, { focused: Boolean -> sourceTextInputFocused = focused })
        ManagedPlaylistSyncDialog(uiState)
        // Shown according to the load repository's progress, but drawn from the login view model's
        // playlist-load state.
        if (playlistLoadProgress.isVisible) {
            PlaylistLoadDialog(
                state = sourceState.playlistLoad,
                onDismiss = loginViewModel::dismissPlaylistLoadDialog,
            )
        }
    }
}

// Used when focus cannot be returned to the left menu: the category stays selected and focus moves into the right panel.
private fun onRestoreLeftMenuFocusFailed(
    category: SettingsCategory,
    activeCategory: MutableState<SettingsCategory>,
    focusedArea: MutableState<SettingsFocusArea>,
    rightPanelFocusedKey: MutableState<String?>,
    rightPanelEntryFocusRequest: MutableState<Int>,
) {
    Log.w("SettingsNavigation", "left-menu focus restore failed; falling back to right panel selected=$category")
    activeCategory.value = category
    focusedArea.value = SettingsFocusArea.RIGHT_PANEL
    requestRightPanelEntryFocus(rightPanelFocusedKey, rightPanelEntryFocusRequest, category)
}

/**
 * Resets the popup-open signal to 0.
 */
private fun clearSettingsPopupOpenSignal(popupOpenSignal: MutableLongState) {
    popupOpenSignal.longValue = 0L
}

/**
 * The right panel: the content of the selected category, sized to the space the left menu leaves.
 */
@Composable
private fun RowScope.SettingsScreenContent(
    recordingRepository: RecordingRepository,
    playbackSurfaceCompatibilityController: PlaybackSurfaceCompatibilityController,
    appUpdateRepository: AppUpdateRepository,
    viewModel: SettingsViewModel,
    sourceViewModel: XtreamLoginViewModel,
    state: SettingsUiState,
    sourceState: XtreamLoginUiState,
    activeSection: SettingsCategory,
    focusArea: SettingsFocusArea,
    contentFocusRequester: FocusRequester,
    focusBlockingPopupOpen: Boolean,
    rightPanelFocusRequestId: Int,
    rightPanelFocusRestoreRequestId: Int,
    rightPanelFocusedItemKey: String?,
    onRightPanelItemFocused: (String) -> Unit,
    onRequestLeftMenuFocus: (String) -> Unit,
    installedExternalPlayers: List<ExternalPlayerApp>,
    observedLeagueNamesBySport: Map<String, List<String>>,
    preparedSportsLeagues: Map<String, PreparedSportsLeagues>,
    onOpenPlaylistUserAgentEditor: (XtreamSource) -> Unit,
    onOpenPlaylistRequestHeadersEditor: (XtreamSource) -> Unit,
    onSourceTextInputFocusChanged: (Boolean) -> Unit,
    onSourceTextInputEditingChanged: (Boolean) -> Unit,
    onRestoreBackup: () -> Unit,
    onImportDocument: (String, Array<String>) -> Unit,
    context: Context,
    onOpenPopup: (String, SettingsPopupSpec, FocusRequester) -> Unit,
    onPickLogosFolder: () -> Unit,
) {
    // Arguments are positional. Options are enabled only when the focus policy allows it and
    // nothing modal is open; the popup-restored callback only logs; the source editor visibility
    // callbacks do nothing, and the close signal is 0.
    SettingsDetailPanel(
        recordingRepository,
        state,
        sourceState,
        observedLeagueNamesBySport,
        preparedSportsLeagues,
        installedExternalPlayers,
        playbackSurfaceCompatibilityController,
        contentFocusRequester,
        rightPanelFocusRequestId,
        focusArea,
        shouldEnableSettingsRightPanelOptions(focusArea, false) && !focusBlockingPopupOpen,
        rightPanelFocusedItemKey,
        rightPanelFocusRestoreRequestId,
        viewModel,
        sourceViewModel,
        onOpenPlaylistUserAgentEditor,
        onOpenPlaylistRequestHeadersEditor,
        onRightPanelItemFocused,
        { itemKey -> Log.d("SettingsNavigation", "settings popup focus restored target=$itemKey section=$activeSection") },
        onOpenPopup,
        {
            // The right panel only takes focus when the navigation policy allows it; otherwise
            // focus goes back left.
            if (!shouldAcceptSettingsRightPanelFocus(focusArea, false)) {
                Log.w(
                    "SettingsNavigation",
                    "rejected unsolicited right-panel focus selected=${state.selectedCategory} active=$activeSection focusedArea=$focusArea",
                )
                onRequestLeftMenuFocus("unsolicited_right_panel_focus")
            }
        },
        { onRequestLeftMenuFocus("right_panel_left_boundary") },
        onPickLogosFolder,
        {
            // The recording folder picker is reached through the hosting activity; when no such
            // activity is found, or it reports the picker unavailable, a warning is logged.
            val activity = context.findMainActivity()
            if (activity == null || !activity.chooseRecordingDestination()) {
                Log.w("SettingsNavigation", "recording destination picker unavailable")
            }
        },
        SettingsScreenSettingsScreenClosure23x3x2x10x1(viewModel),
        { kind ->
            // Without a kind the picked file is restored as a full backup.
            if (kind == null) {
                onRestoreBackup()
            } else {
                onImportDocument(kind.name, arrayOf("application/json", "text/json", "text/*", "*/*"))
            }
        },
        appUpdateRepository,
        { },
        { },
        0L,
        { onRequestLeftMenuFocus("source_editor_back") },
        { onRequestLeftMenuFocus("source_editor_dismiss") },
        Modifier.weight(1f).fillMaxHeight(),
    )
}

/**
 * Opens a single-choice popup under the fixed key "playlist-live-stream-format". Every
 * LiveStreamFormatMode entry becomes an option, the current format is selected by name, and a
 * chosen id is turned back into a mode with fromPersisted.
 */
private fun openLiveStreamFormatPopup(
    xtreamLoginViewModel: XtreamLoginViewModel,
    popupScope: SoftwareKeyboardController?,
    activePopupId: MutableState<String?>,
    popupOpenSignal: MutableLongState,
    activePopupSpec: MutableState<SettingsPopupSession?>,
    source: XtreamSource,
    requester: FocusRequester,
) {
    val selectedFormat = source.liveStreamFormat.name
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
    // Keeps at most the first 160 characters. Example: a 200-character paste keeps characters 1 to
    // 160.
    userAgentDraft.value = value.take(160)
    userAgentError.value = null
}

private fun savePlaylistUserAgent(
    xtreamLoginViewModel: XtreamLoginViewModel,
    source: XtreamSource,
    userAgentDraft: MutableState<String>,
    popupScope: SoftwareKeyboardController?,
    focusManager: FocusManager,
    editingSourceId: MutableState<String?>,
    userAgentError: MutableState<String?>,
    loginState: State<XtreamLoginUiState>,
    focusedItemId: MutableState<String?>,
    focusRestoreRequest: MutableIntState,
) {
    // Success closes the editor through the top-level close helper, which restores focus to the
    // selected playlist row; failure shows the error message or a fixed fallback.
    xtreamLoginViewModel.updateSourceUserAgent(source.id, userAgentDraft.value) { result ->
        result
            .onSuccess {
                closePlaylistUserAgentEditor(
                    popupScope,
                    focusManager,
                    editingSourceId,
                    userAgentDraft,
                    userAgentError,
                    loginState,
                    focusedItemId,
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
    // Keeps at most the first 4096 characters of the header text.
    requestHeaderDraft.value = value.take(4096)
    requestHeaderError.value = null
}

private fun savePlaylistRequestHeaders(
    xtreamLoginViewModel: XtreamLoginViewModel,
    source: XtreamSource,
    requestHeaderDraft: MutableState<String>,
    popupScope: SoftwareKeyboardController?,
    focusManager: FocusManager,
    editingSourceId: MutableState<String?>,
    requestHeaderError: MutableState<String?>,
    loginState: State<XtreamLoginUiState>,
    focusedItemId: MutableState<String?>,
    focusRestoreRequest: MutableIntState,
) {
    // Same flow as the User-Agent save: close on success, or show the error message or fallback.
    xtreamLoginViewModel.updateSourceRequestHeaders(source.id, requestHeaderDraft.value) { result ->
        result
            .onSuccess {
                closePlaylistRequestHeadersEditor(
                    popupScope,
                    focusManager,
                    editingSourceId,
                    requestHeaderDraft,
                    requestHeaderError,
                    loginState,
                    focusedItemId,
                    focusRestoreRequest,
                )
            }
            .onFailure { error ->
                requestHeaderError.value = error.message ?: "Unable to update playlist HTTP headers."
            }
    }
}

/**
 * Closes without animateRestore, so popupReturnPending is left as it is.
 */
private fun dismissSettingsPopup(
    popupSession: MutableState<SettingsPopupSession?>,
    popupReturnPending: MutableState<Boolean>,
    focusArea: MutableState<SettingsFocusArea>,
    returnFocusRequester: MutableState<FocusRequester?>,
    invokingItemId: MutableState<String?>,
    formRevision: MutableIntState,
    focusedItemId: MutableState<String?>,
    focusRevision: MutableIntState,
) {
    closeSettingsPopup(
        popupSession,
        popupReturnPending,
        focusArea,
        returnFocusRequester,
        invokingItemId,
        formRevision,
        focusedItemId,
        focusRevision,
    )
}

/**
 * Section title in the accent colour, padded 6 dp from the start.
 */
@Composable
fun SettingsSectionHeader(title: String) {
    val tokens = LocalAppearanceTokens.current
    LocalizedText(
        text = title,
        modifier = Modifier.padding(start = 6.dp, top = 8.dp, bottom = 2.dp),
        color = tokens.colors.accent,
        fontSize = tokens.typography.sp(15),
        fontWeight = FontWeight.Medium,
        letterSpacing = 0.sp,
    )
}

/**
 * Subheader kept to a single line in bold secondary text.
 */
@Composable
fun SettingsSubheader(title: String) {
    val tokens = LocalAppearanceTokens.current
    LocalizedText(
        text = title,
        modifier = Modifier.padding(top = 8.dp, bottom = 2.dp),
        color = tokens.colors.secondaryText,
        fontSize = tokens.typography.sp(13),
        fontWeight = FontWeight.Bold,
        maxLines = 1,
    )
}

/**
 * Fullscreen live TV offers 14 buttons, the D-pad up and down plus the base twelve; every other
 * context offers the base twelve.
 */
private fun configurableRemoteButtonsFor(context: RemoteContext): List<RemoteButtonOption> =
    if (context == RemoteContext.WatchingLiveTv) LiveTvFullscreenRemoteButtons else BaseConfigurableRemoteButtons

/**
 * A missing end or an end not after the start gives null. Times are formatted in the default
 * locale and time zone, for example "Mar 3, 6:00 PM to Mar 4, 6:00 AM".
 */
private fun epgCoverageRangeLabel(start: Long?, end: Long?): String? {
    if (start == null || end == null) return null
    if (end <= start) return null
    val format: DateFormat = SimpleDateFormat("MMM d, h:mm a", Locale.getDefault())
    return "${format.format(Date(start))} to ${format.format(Date(end))}"
}

/**
 * Checked in this order: refreshing (with optional count and range), an error message, coverage
 * with count and range, cached count alone, then the empty text.
 */
private fun epgCoverageStatusLabel(status: MultiPlaylistEpgSourceStatus): String {
    val range = epgCoverageRangeLabel(status.coverageStartEpochMillis, status.coverageEndEpochMillis)
    if (status.isRefreshing) {
        val builder = StringBuilder("Refreshing guide data")
        if (status.programCount > 0) {
            builder.append(" \u2022 ${status.programCount} cached programmes")
        }
        if (range != null) {
            builder.append(" \u2022 $range")
        }
        return builder.toString()
    }
    status.errorMessage?.let { return it }
    if (status.hasCoverage) {
        return "${status.programCount} programmes \u2022 $range"
    }
    if (status.programCount > 0) {
        return "${status.programCount} cached programmes"
    }
    return "No guide coverage cached yet"
}

/**
 * Example: 1 gives "Every hour", 6 gives "Every 6 hours".
 */
fun epgUpdateIntervalLabel(hours: Int): String =
    if (hours == 1) "Every hour" else "Every $hours hours"

/**
 * Example: 12 Live TV favourites and 3 movies give "Restores 12 Live TV, 3 movies favourites into
 * the current source."
 */
fun ParsedBackup.favoriteRestoreSubtitle(): String {
    val parts = buildList {
        if (hasFavorites) add("${favorites.size} Live TV")
        if (includesFavoriteMovies) add("${favoriteMovies.size} movies")
        if (includesFavoriteSeries) add("${favoriteSeries.size} TV shows")
    }
    return "Restores ${parts.joinToString(", ")} favourites into the current source."
}

private const val SPORTS_LEAGUE_METADATA_ASSET = "sports_leagues.json"

/** League names, logos and countries bundled with the app; none when the asset is missing or invalid. */
internal fun loadSportsLeagueMetadata(context: Context): List<SportsLeagueMetadata> =
    runCatching {
        // use closes the reader; a missing asset or any parse failure yields an empty list.
        context.assets.open(SPORTS_LEAGUE_METADATA_ASSET).bufferedReader().use { parseSportsLeagueMetadata(it.readText()) }
    }.getOrDefault(emptyList())

/**
 * Follows the baseContext chain of wrappers until a MainActivity is found; reaching a context that
 * is not a ContextWrapper gives null.
 */
private fun Context.findMainActivity(): MainActivity? {
    var current: Context = this
    while (true) {
        if (current is MainActivity) return current
        if (current !is ContextWrapper) return null
        current = current.baseContext
    }
}

/**
 * Integer division rounds down and no unit above MB is used. Example: 1023 gives "1023 B", 1536
 * gives "1 KB", 5,500,000 gives "5 MB".
 */
internal fun formatBytes(bytes: Long): String =
    when {
        bytes < 1024L -> "$bytes B"
        bytes < 1024L * 1024L -> "${bytes / 1024L} KB"
        else -> "${bytes / (1024L * 1024L)} MB"
    }

/**
 * The sort is normalized first through asGuideChannelSort; DateAdded shows the same text as
 * PlaylistOrder.
 */
fun guideChannelSortSubtitle(sort: ChannelSortingDefault): String =
    when (sort.asGuideChannelSort()) {
        ChannelSortingDefault.PlaylistOrder -> "Keep the provider playlist/API order."
        ChannelSortingDefault.WatchTime -> "Put channels with more play history first."
        ChannelSortingDefault.Name -> "Sort channel names A to Z without renaming them."
        ChannelSortingDefault.Manual -> "Use the channel order saved on the website or in the app."
        ChannelSortingDefault.DateAdded -> "Keep the provider playlist/API order."
    }
