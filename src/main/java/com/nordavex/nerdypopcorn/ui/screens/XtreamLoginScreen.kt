/*
 * Renders the playlist page: a header, a scrolling list with one row per saved source, an add row,
 * device code fields and an optional info message. The credentials dialog and the load dialog are
 * drawn over it. Everything shown comes from one XtreamLoginViewModel whose uiState is collected
 * as Compose state, so rows and dialogs recompose on each emission. Two local flags decide whether
 * the credentials dialog shows. Focus moves to the first row whenever that dialog is hidden or the
 * menu returns focus. Clicks go straight to view model calls, and the screen keeps no playlist
 * data of its own.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.nordavex.nerdypopcorn.backup.BackupRepository
import com.nordavex.nerdypopcorn.data.ChannelLibraryRepository
import com.nordavex.nerdypopcorn.data.DeviceActivationRepository
import com.nordavex.nerdypopcorn.data.FavoritesRepository
import com.nordavex.nerdypopcorn.data.ManagedPlaylistSyncCoordinator
import com.nordavex.nerdypopcorn.data.PlaylistLoadRepository
import com.nordavex.nerdypopcorn.data.SettingsRepository
import com.nordavex.nerdypopcorn.data.SetupTransferRepository
import com.nordavex.nerdypopcorn.data.SourceDataCleanupRepository
import com.nordavex.nerdypopcorn.localization.LocalizedText
import com.nordavex.nerdypopcorn.ui.components.PlaylistLoadDialog
import com.nordavex.nerdypopcorn.ui.components.SettingsRow
import com.nordavex.nerdypopcorn.ui.focus.requestFocusSafelyWhenReady
import com.nordavex.nerdypopcorn.ui.theme.LocalAppearanceTokens
import com.nordavex.nerdypopcorn.xtream.XtreamLoginViewModel
import com.nordavex.nerdypopcorn.xtream.XtreamLoginViewModelFactory
import com.nordavex.nerdypopcorn.xtream.XtreamRepository

/**
 * The playlist screen: the saved playlists to switch between, and the Xtream Codes / M3U form to
 * add one. With no playlist saved yet the form opens by itself, since the app has nothing to show
 * before one is added. The login logic is XtreamLoginViewModel's, shared with Settings.
 */
@Composable
internal fun XtreamLoginScreen(
    xtreamRepository: XtreamRepository,
    playlistLoadRepository: PlaylistLoadRepository,
    sourceDataCleanupRepository: SourceDataCleanupRepository,
    setupTransferRepository: SetupTransferRepository,
    deviceActivationRepository: DeviceActivationRepository,
    managedPlaylistSyncCoordinator: ManagedPlaylistSyncCoordinator,
    backupRepository: BackupRepository,
    settingsRepository: SettingsRepository,
    channelLibraryRepository: ChannelLibraryRepository,
    favoritesRepository: FavoritesRepository,
    menuReturnFocusVersion: Long = 0L,
    onOpenMenu: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The factory is rebuilt only when one of the three keyed repositories changes. The others are
    // captured from the composition that built it, and viewModel() consults the factory only when
    // no instance exists yet for the key.
    val factory = remember(xtreamRepository, playlistLoadRepository, settingsRepository) {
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
    // The same key as the Settings playlist section, so both screens work on one form state.
    val viewModel: XtreamLoginViewModel = viewModel(key = "settings-source", factory = factory)
    val state by viewModel.uiState.collectAsState()
    val tokens = LocalAppearanceTokens.current
    val firstRowFocusRequester = remember { FocusRequester() }
    // Set only by the Add row, so it covers the case where playlists already exist.
    var addPlaylistOpen by remember { mutableStateOf(false) }
    // Keeps the first-run form from reopening by itself after the user closes it while the list is
    // still empty.
    var firstFormDismissed by remember { mutableStateOf(false) }
    // With zero sources and no dismissal, the form shows even though addPlaylistOpen is false.
    // After one dismissal only the Add row reopens it. Once a source exists, only addPlaylistOpen
    // matters.
    val formVisible = addPlaylistOpen || (state.sources.isEmpty() && !firstFormDismissed)

    // A newly saved playlist closes the form.
    LaunchedEffect(state.sources.size) {
        // Keyed on the count, so this runs on first composition and on every add or removal. Any
        // non-empty list clears the flag, and sources.isEmpty() turning false ends the automatic
        // first-run form as well.
        if (state.sources.isNotEmpty()) addPlaylistOpen = false
    }
    // Restarts when the caller bumps menuReturnFocusVersion or when the dialog closes, so each
    // return from the menu asks for focus again.
    LaunchedEffect(menuReturnFocusVersion, formVisible) {
        // Focus is requested only with the dialog hidden, so it is never pulled to a row behind
        // the dialog.
        if (!formVisible) {
            // The requester sits on the first source row, or on the Add row when there are no
            // sources, so one focus target is always attached.
            firstRowFocusRequester.requestFocusSafelyWhenReady(SETTINGS_NAV_TAG, "playlist-screen-first-row", "playlist_screen_focus")
        }
    }

    Column(
        modifier = modifier.fillMaxSize().padding(start = 48.dp, top = 32.dp, end = 48.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        LocalizedText(
            text = "Nerdy Popcorn / Playlists",
            color = tokens.colors.primaryText,
            fontSize = tokens.typography.sp(22),
            fontWeight = FontWeight.Bold,
        )
        LocalizedText(
            text = "Choose the playlist to watch, or add another one.",
            color = tokens.colors.secondaryText,
            fontSize = tokens.typography.sp(12),
        )
        LazyColumn(
            modifier = Modifier.widthIn(max = 720.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // Rows are keyed by source id, so each row keeps its identity and focus when the list
            // changes around it.
            items(state.sources, key = { it.id }) { source ->
                val active = source.id == state.activeSourceId
                // Rows are disabled while a load runs, so a second switch cannot start mid-load.
                SettingsRow(
                    title = source.safeDisplayLabel,
                    subtitle = playlistContentSelectionLabel(source.contentSelection),
                    value = if (active) "Active" else "Use",
                    enabled = !state.isLoading,
                    selected = active,
                    focusRequester = if (source == state.sources.first()) firstRowFocusRequester else null,
                    onClick = { viewModel.selectActiveSource(source.id) },
                    onNavigateLeft = onOpenMenu,
                )
            }
            // The Add row is always present, so an empty list still has something to focus and
            // click.
            item(key = "add-playlist") {
                SettingsRow(
                    title = "Add playlist",
                    subtitle = "Xtream Codes login or M3U URL",
                    value = "Add",
                    enabled = !state.isLoading,
                    focusRequester = if (state.sources.isEmpty()) firstRowFocusRequester else null,
                    onClick = {
                        viewModel.beginAddAdditionalSource()
                        addPlaylistOpen = true
                    },
                    onNavigateLeft = onOpenMenu,
                )
            }
            item(key = "device-codes") { DeviceCodeFields(state, viewModel) }
            // The item is emitted only while infoMessage is non-null, so no empty slot is left in
            // the list.
            state.infoMessage?.let { info ->
                item(key = "playlist-info") {
                    LocalizedText(text = info, color = tokens.colors.secondaryText, fontSize = tokens.typography.sp(13))
                }
            }
        }
    }

    if (formVisible) {
        PlaylistCredentialsDialog(
            state = state,
            viewModel = viewModel,
            title = if (state.sources.isEmpty()) "Add your playlist" else "Add Playlist",
            onDismiss = {
                addPlaylistOpen = false
                firstFormDismissed = true
            },
        )
    }
    // Only the blocking dialog while loading: the frame's progress card shows the result, and a card
    // drawn here would sit beside this screen in the frame's row and squeeze the page to nothing.
    PlaylistLoadDialog(state = state.playlistLoad, onDismiss = viewModel::dismissPlaylistLoadDialog, dismissible = true)
}
