package com.nordavex.nerdypopcorn.ui.screens

import android.util.Log
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import com.nordavex.nerdypopcorn.data.AppUpdateRepository
import com.nordavex.nerdypopcorn.externalplayback.ExternalPlayerApp
import com.nordavex.nerdypopcorn.localization.LocalizedText
import com.nordavex.nerdypopcorn.player.PlaybackSurfaceCompatibilityController
import com.nordavex.nerdypopcorn.recording.RecordingRepository
import com.nordavex.nerdypopcorn.settings.SettingsCategory
import com.nordavex.nerdypopcorn.ui.components.SettingsRow
import com.nordavex.nerdypopcorn.ui.focus.requestFocusSafely
import com.nordavex.nerdypopcorn.ui.settings.PreparedSportsLeagues
import com.nordavex.nerdypopcorn.ui.settings.SportsPreferencesPanel
import com.nordavex.nerdypopcorn.ui.theme.LocalAppearanceTokens
import com.nordavex.nerdypopcorn.xtream.SourceEditorMode
import com.nordavex.nerdypopcorn.xtream.SourceModalMode
import com.nordavex.nerdypopcorn.xtream.XtreamLoginUiState
import com.nordavex.nerdypopcorn.xtream.XtreamLoginViewModel
import kotlinx.coroutines.delay

@Composable
private fun SettingsDetailPanel(
    repository: RecordingRepository,
    settingsState: SettingsUiState,
    sourceState: XtreamLoginUiState,
    filteredLabels: Map<String, List<String>>,
    preparedLeagues: Map<String, PreparedSportsLeagues>,
    externalPlayers: List<ExternalPlayerApp>,
    playbackSurfaceCompatibilityController: PlaybackSurfaceCompatibilityController,
    primaryActionFocusRequester: FocusRequester,
    rightPanelFocusRequestId: Int,
    focusArea: SettingsFocusArea,
    compactMode: Boolean,
    searchQuery: String,
    focusedIndex: Int,
    settingsViewModel: SettingsViewModel,
    xtreamViewModel: XtreamLoginViewModel,
    onSourceSelect: (String) -> Unit,
    onSourceEdit: (String) -> Unit,
    onSourceRemove: (String) -> Unit,
    onSourceTest: (String) -> Unit,
    onSportsReorder: (String, Int, Int) -> Unit,
    onSportsSave: () -> Unit,
    onSportsReset: () -> Unit,
    onSourceAdd: () -> Unit,
    onUpdateCheck: () -> Unit,
    onChannelRename: (String) -> Unit,
    onChannelDelete: (String) -> Unit,
    appUpdateRepository: AppUpdateRepository,
    onLeftRowFocused: (SettingsCategory) -> Unit,
    onFilteredLabelsChange: (Map<String, List<String>>) -> Unit,
    changeStamp: Long,
    onBack: () -> Unit,
    onExit: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val category = settingsState.selectedCategory
    val destination by repository.destinationStore.destination.collectAsState()
    val smbDraft by repository.destinationStore.smbDraft.collectAsState()
    val smbPasswordSaved by repository.destinationStore.smbPasswordSaved.collectAsState()
    val scope = rememberCoroutineScope()
    // The SMB test state lives here rather than in the category content, so it stays the same
    // across recompositions of the detail list.
    var smbTestResult by remember { mutableStateOf("Not tested yet.") }
    var smbTesting by remember { mutableStateOf(false) }
    val detailListState = rememberLazyListState()
    val sourceFocusTargets = remember { SourceFocusTargets() }
    // Request ids of 0 or less are treated as no request, so starting at 0 lets the first positive
    // id through.
    var handledRightPanelFocusRequestId by remember { mutableIntStateOf(0) }
    // Starts at the current version, so a focus-return request made before this panel appeared is
    // never acted on.
    var handledSourceFocusReturnVersion by remember { mutableLongStateOf(sourceState.sourceFocusReturnVersion) }
    // Starts at the active source, or the first saved one when none is active.
    var selectedEpgSettingsSourceId by remember {
        mutableStateOf(sourceState.activeSourceId ?: sourceState.sources.firstOrNull()?.id)
    }

    // Falls back to the active (or first) source once the selected one is no longer in the list.
    LaunchedEffect(sourceState.sources, sourceState.activeSourceId) {
        val currentSelection = selectedEpgSettingsSourceId
        // A selection that still exists is kept even when the active source changes.
        if (sourceState.sources.any { it.id == currentSelection }) return@LaunchedEffect
        selectedEpgSettingsSourceId = sourceState.activeSourceId ?: sourceState.sources.firstOrNull()?.id
    }

    // Restores focus to the selected source after a newer focus-return request, once no modal is shown.
    LaunchedEffect(sourceState.sourceFocusReturnVersion, sourceState.modalMode, sourceState.selectedSourceId) {
        val sourceFocusReturnVersion = sourceState.sourceFocusReturnVersion
        // Only a version newer than the last one handled acts, so recompositions and changes to
        // modalMode or selectedSourceId alone never move focus again. The check waits while a
        // modal is open, so focus returns only after it closes.
        if (sourceFocusReturnVersion <= handledSourceFocusReturnVersion ||
            sourceState.modalMode != SourceModalMode.None
        ) return@LaunchedEffect
        // Marked as handled before the delay, so a relaunch during the wait cannot restore focus a
        // second time for the same version.
        handledSourceFocusReturnVersion = sourceFocusReturnVersion
        delay(60)
        // With no selection, focus goes to the add-playlist action. An id that is not in the list
        // falls back to the primary requester.
        val requester = when {
            sourceState.selectedSourceId == null -> sourceFocusTargets.addPlaylist
            // The first saved source takes focus through the panel's primary requester, not
            // through its own target in sourceFocusTargets.
            sourceState.sources.indexOfFirst { it.id == sourceState.selectedSourceId } == 0 -> primaryActionFocusRequester
            sourceState.sources.indexOfFirst { it.id == sourceState.selectedSourceId } > 0 -> {
                sourceFocusTargets.savedSource(sourceState.sources[sourceState.sources.indexOfFirst { it.id == sourceState.selectedSourceId }].id)
            }
            else -> primaryActionFocusRequester
        }
        // A failed focus request is only logged, so a target that is not attached yet cannot crash
        // the settings screen.
        runCatching { requester.requestFocusSafely() }
            .onFailure { Log.w("SettingsNavigation", "source focus restore failed: ${it.message}") }
    }

    // On a new right-panel focus request, scrolls the list to the top and then tries up to five
    // times to focus the first option.
    LaunchedEffect(rightPanelFocusRequestId, category, focusArea) {
        // An id of 0 or less means no request was made. Ids at or below the last handled one are
        // ignored, so changes to category or focusArea alone never steal focus. The request waits
        // until the right panel has focus.
        if (rightPanelFocusRequestId <= 0 ||
            rightPanelFocusRequestId <= handledRightPanelFocusRequestId ||
            focusArea != SettingsFocusArea.RIGHT_PANEL
        ) return@LaunchedEffect
        // Recorded before the scroll and focus attempts. A relaunch while they are running then
        // does not repeat them for the same request id.
        handledRightPanelFocusRequestId = rightPanelFocusRequestId
        Log.d("SettingsNavigation", "right-panel enter scroll reset section=$category request=$rightPanelFocusRequestId firstVisible=${detailListState.firstVisibleItemIndex}")
        // The scroll goes back to item 0 first, so the first option is composed and able to take
        // focus.
        runCatching { detailListState.scrollToItem(0, 0) }
            .onFailure { Log.w("SettingsNavigation", "right-panel scroll reset failed: ${it.message}") }

        // The retries cover the time the list needs to lay out after scrolling: one wait of 40 ms,
        // then up to four waits of 56 ms, which is 264 ms at most. It stops at the first request
        // that takes focus.
        repeat(5) { attempt ->
            delay(if (attempt == 0) 40 else 56)
            Log.d("SettingsNavigation", "focus request target=right-panel first option section=$category request=$rightPanelFocusRequestId attempt=${attempt + 1}")
            // A thrown exception counts the same as a refused request, so the loop goes on to the
            // next attempt.
            val consumed = runCatching { primaryActionFocusRequester.requestFocusSafely() }
                .onFailure { Log.w("SettingsNavigation", "right-panel focus request failed: ${it.message}") }
                .getOrDefault(false)
            Log.d("SettingsNavigation", "focus request result target=right-panel consumed=$consumed section=$category firstVisible=${detailListState.firstVisibleItemIndex}")
            if (consumed) return@LaunchedEffect
        }
    }

    when (category) {
        SettingsCategory.SportsHub -> {
            // While the left menu has focus, only a hint is shown, so the sports panel never takes
            // focus there.
            if (focusArea == SettingsFocusArea.LEFT_MENU) {
                Column(modifier = modifier) {
                    SettingsHeader(category)
                    LocalizedText("Press OK or Right to choose your sports and leagues.", color = LocalAppearanceTokens.current.colors.secondaryText)
                }
            } else if (preparedLeagues.isEmpty()) {
                SettingsRow(
                    label = "Preparing sports preferences…",
                    modifier = modifier,
                    focusRequester = primaryActionFocusRequester,
                    onClick = {},
                    onNavigateLeft = onSportsReset,
                )
            } else {
                SportsPreferencesPanel(
                    settings = settingsState.settings.sportsHub,
                    preparedLeagues = preparedLeagues,
                    primaryActionFocusRequester = primaryActionFocusRequester,
                    compactLayout = compactMode,
                    onSave = onSportsSave,
                    onReorder = onSportsReorder,
                    onLeagueChecked = settingsViewModel::updateSportsLeagueChecked,
                    onReset = onSportsReset,
                    modifier = modifier,
                )
            }
        }

        else -> {
            SettingsDetailList(
                listState = detailListState,
                category = category,
                compactMode = compactMode,
                showAddSource = category == SettingsCategory.Source && sourceState.editorMode == SourceEditorMode.AddingAdditional,
                onSportsSave = onSportsSave,
                modifier = modifier,
            ) {
                SettingsScreenCallback(
                    category = category,
                    state = settingsState,
                    xtreamState = sourceState,
                    xtreamViewModel = xtreamViewModel,
                    settingsViewModel = settingsViewModel,
                    primaryActionFocusRequester = primaryActionFocusRequester,
                    searchQuery = searchQuery,
                    focusedIndex = focusedIndex,
                    onSourceRemove = onSourceRemove,
                    onReorder = onSportsReorder,
                    onSportsReset = onSportsReset,
                    externalPlayers = externalPlayers,
                    playbackSurfaceCompatibilityController = playbackSurfaceCompatibilityController,
                    onUpdateCheck = onUpdateCheck,
                    repository = repository,
                    filteredLabelMap = filteredLabels,
                    onSourceAdd = onSourceAdd,
                    onChannelRename = onChannelRename,
                    onChannelDelete = onChannelDelete,
                    onSourceSelect = onSourceSelect,
                    onSourceEdit = onSourceEdit,
                    destination = destination,
                    smbDraft = smbDraft,
                    smbPasswordSaved = smbPasswordSaved,
                    smbTestResult = smbTestResult,
                    smbTesting = smbTesting,
                    onSmbTestingChanged = { smbTesting = it },
                    onSmbTestResultChanged = { smbTestResult = it },
                    smbScope = scope,
                    selectedEpgSettingsSourceId = selectedEpgSettingsSourceId,
                    onEpgSettingsSourceSelected = { selectedEpgSettingsSourceId = it },
                    appUpdateRepository = appUpdateRepository,
                )
            }
        }
    }
}
