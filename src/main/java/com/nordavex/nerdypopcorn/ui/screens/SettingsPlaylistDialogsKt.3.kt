/*
 * Builds the lazy-list rows of the playlist source settings screen from the settings state and the
 * source editor state. sourceRows picks rows by editor mode. In List mode it shows one row per
 * saved source, then the add and action rows, then category management and reordering rows for
 * each content scope. In AddingAdditional mode it shows a form whose fields depend on the source
 * type, followed by the content toggles, connect and cancel. Both modes end with EPG refresh,
 * error and info rows. The toggle rows flip content selection through the login view model and
 * pass focus callbacks that point at the row above them.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFocusManager
import com.nordavex.nerdypopcorn.domain.isVodAggregateCategoryId
import com.nordavex.nerdypopcorn.ui.components.SettingsRow
import com.nordavex.nerdypopcorn.ui.focus.requestFocusSafely
import com.nordavex.nerdypopcorn.xtream.PlaylistContentType
import com.nordavex.nerdypopcorn.xtream.PlaylistSourceType
import com.nordavex.nerdypopcorn.xtream.SourceEditorMode
import com.nordavex.nerdypopcorn.xtream.XtreamLoginUiState
import com.nordavex.nerdypopcorn.xtream.XtreamLoginViewModel
import kotlinx.coroutines.launch

/**
 * Adds the rows as items to the enclosing lazy list; the list shown depends on editorMode, and the
 * status rows at the end are added regardless of mode.
 */
fun LazyListScope.sourceRows(
    state: SettingsUiState,
    sourceState: XtreamLoginUiState,
    detailListState: LazyListState,
    primaryActionFocusRequester: FocusRequester,
    sourceViewModel: XtreamLoginViewModel,
    viewModel: SettingsViewModel,
    onOpenMenu: () -> Unit,
    onTextInputFocusChanged: (Boolean) -> Unit,
    onTextInputEditingChanged: (Boolean) -> Unit,
    timeoutMillis: Long,
    onCancelAddPlaylist: () -> Unit,
    onTextInputDismiss: () -> Unit,
    focusTargets: SourceFocusTargets,
) {
    // Looks for the active id among the saved sources first and uses the single in-progress source
    // only if its id matches; otherwise activeSource is null.
    val activeSource = sourceState.sources.firstOrNull { source ->
        source.id == sourceState.activeSourceId
    } ?: sourceState.source?.takeIf { source ->
        source.id == sourceState.activeSourceId
    }
    // A null activeSource compares unequal to XtreamCodes, so with no matching source the handoff
    // is treated as unsupported.
    val supportsContentHandoff = activeSource?.sourceType == PlaylistSourceType.XtreamCodes
    // All five conditions must hold; for example, a configured transfer is still blocked while a
    // save is in progress or a transfer is loading.
    val canTransferConfig = state.setupTransferConfigured &&
        !state.setupTransferLoading &&
        !state.isSaving &&
        sourceState.activeSourceId != null &&
        supportsContentHandoff

    // In List mode an empty sources list produces none of these rows, leaving only the status rows
    // added at the end.
    if (sourceState.editorMode == SourceEditorMode.List && sourceState.sources.isNotEmpty()) {
        // Each source row is keyed by its id, so rows keep their identity and state when sources
        // are added, removed or reordered.
        sourceState.sources.forEachIndexed { index, source ->
            item(key = "source-${source.id}") { sourceRowsSourceItem(focusTargets, source, index, primaryActionFocusRequester, sourceState, state, sourceViewModel, onOpenMenu) }
        }
        item { sourceRowsAddSourceItem(focusTargets, sourceState, sourceViewModel, onOpenMenu, canTransferConfig) }
        item { sourceRowsSourceActionsItem(state, sourceState, supportsContentHandoff, focusTargets, viewModel, canTransferConfig, onOpenMenu) }
        item(key = "manage-categories-header") { sourceRowsManageCategoriesHeader() }
        // The manage rows receive the full category counts for each scope.
        listOf(
            Pair(ManagedCategoryScope.LiveTv, state.parentalGroups.size),
            Pair(ManagedCategoryScope.Movies, state.movieCategories.size),
            Pair(ManagedCategoryScope.TvShows, state.seriesCategories.size),
        ).forEach { snapshot ->
            item(key = "manage-categories-${snapshot.first.name}") { sourceRowsManageCategoryItem(snapshot.first, focusTargets, canTransferConfig, state, sourceState, snapshot.second, viewModel, onOpenMenu) }
        }
        item(key = "reorder-categories-header") { sourceRowsReorderCategoriesHeader() }
        // The reorder counts leave out aggregate VOD categories for Movies and TV Shows; 12 movie
        // categories with 2 aggregates give 10. Live TV uses the full parental group count, as in
        // the manage section.
        listOf(
            Pair(ManagedCategoryScope.LiveTv, state.parentalGroups.size),
            Pair(
                ManagedCategoryScope.Movies,
                state.movieCategories.count { category -> !isVodAggregateCategoryId(category.id) },
            ),
            Pair(
                ManagedCategoryScope.TvShows,
                state.seriesCategories.count { category -> !isVodAggregateCategoryId(category.id) },
            ),
        ).forEach { snapshot: Pair<ManagedCategoryScope, Int> ->
            item(key = "reorder-categories-${snapshot.first.name}") { sourceRowsReorderCategoryItem(snapshot.first, focusTargets, state, snapshot.second, sourceState, viewModel, onOpenMenu) }
        }
    }

    // The add form reuses the same focus targets as the list view, so the focus callbacks below
    // can refer to its fields.
    if (sourceState.editorMode == SourceEditorMode.AddingAdditional) {
        item(key = "source-add-type") { sourceRowsAddTypeItem(sourceState, sourceViewModel, focusTargets, primaryActionFocusRequester, onOpenMenu) }
        // M3U sources ask for a playlist URL and an EPG URL; any other source type asks for server
        // URL, username and password.
        if (sourceState.sourceType == PlaylistSourceType.M3u) {
            item(key = "source-add-m3u-url") { sourceRowsM3uUrlItem(sourceState, sourceViewModel, focusTargets, onTextInputFocusChanged, onTextInputEditingChanged, timeoutMillis, onOpenMenu, onCancelAddPlaylist) }
            item(key = "source-add-epg-url") { sourceRowsEpgUrlItem(sourceState, sourceViewModel, focusTargets, onTextInputFocusChanged, onTextInputEditingChanged, timeoutMillis, onOpenMenu, onCancelAddPlaylist) }
        } else {
            item(key = "source-add-server-url") { sourceRowsServerUrlItem(sourceState, sourceViewModel, focusTargets, onTextInputFocusChanged, onTextInputEditingChanged, timeoutMillis, onOpenMenu, primaryActionFocusRequester, onCancelAddPlaylist) }
            item(key = "source-add-username") { sourceRowsUsernameItem(sourceState, sourceViewModel, focusTargets, onTextInputFocusChanged, onTextInputEditingChanged, timeoutMillis, onOpenMenu, onCancelAddPlaylist) }
            item(key = "source-add-password") { sourceRowsPasswordItem(sourceState, sourceViewModel, focusTargets, onTextInputFocusChanged, onTextInputEditingChanged, timeoutMillis, onOpenMenu, onCancelAddPlaylist) }
        }
        item(key = "source-add-content-live") { sourceRowsLiveTvItem(sourceState, focusTargets, sourceViewModel, onOpenMenu) }
        item(key = "source-add-content-movies") { sourceRowsMoviesItem(sourceState, focusTargets, sourceViewModel, onOpenMenu) }
        item(key = "source-add-content-tv-shows") { sourceRowsTvShowsItem(sourceState, focusTargets, sourceViewModel, onOpenMenu, detailListState) }
        item(key = "source-add-connect") { sourceRowsConnectItem(sourceState, focusTargets, onTextInputDismiss, sourceViewModel, onOpenMenu) }
        // Cancel is offered only when a saved source exists to return to.
        if (sourceState.sources.isNotEmpty()) {
            item(key = "source-add-cancel") { sourceRowsCancelItem(focusTargets, sourceState, onCancelAddPlaylist, onOpenMenu) }
        }
    }

    // The progress row appears only while a refresh is running.
    if (state.epgRefreshState.isRefreshing) {
        item { sourceRowsEpgRefreshItem(state) }
    }
    // An EPG error row needs both a Failure status and a non-null message; a failure without a
    // message adds nothing.
    if (state.epgRefreshStatus == SourceRefreshStatus.Failure) {
        state.epgRefreshState.errorMessage?.let { errorMessage ->
            item { sourceRowsEpgErrorItem(errorMessage) }
        }
    }
    // Source errors and info messages each add at most one row, shown in that order after any EPG
    // rows.
    sourceState.errorMessage?.let { errorMessage ->
        item { sourceRowsErrorItem(errorMessage) }
    }
    sourceState.infoMessage?.let { infoMessage ->
        item { sourceRowsInfoItem(infoMessage) }
    }
}

/**
 * Toggles whether live content is included; the row is disabled while the source is loading.
 */
@Composable
private fun LazyItemScope.sourceRowsLiveTvItem(
    state: XtreamLoginUiState, targets: SourceFocusTargets,
    sourceViewModel: XtreamLoginViewModel, onOpenMenu: () -> Unit,
) {
    val focusManager = LocalFocusManager.current
    SettingsRow(
        title = "Live TV",
        subtitle = "Include live channels, guide data, catch-up, and Sports matching.",
        value = if (state.contentSelection.liveTv) "Included" else "Skipped",
        isEnabled = state.contentSelection.liveTv,
        enabled = !state.isLoading,
        focusRequester = targets.contentLiveTv,
        onClick = remember(sourceViewModel) {
            { sourceViewModel.onContentTypeToggled(PlaylistContentType.LiveTv) }
        },
        onOpenTextInput = onOpenMenu,
        onFocus = remember(state, targets) {
            {
                // Targets the last text field above this row, which is the EPG URL in the M3U form
                // and the password otherwise. The remember is keyed on state because sourceType is
                // read here, so the target changes when the type changes.
                requestFocusSafely(
                    if (state.sourceType == PlaylistSourceType.M3u) {
                        targets.epgUrl
                    } else {
                        targets.password
                    },
                )
            }
        },
        onSubmit = remember(focusManager) {
            { focusManager.moveFocus(FocusDirection.Down) }
        },
    )
}

/**
 * Toggles the movie catalog; the focus callback points at the Live TV toggle directly above it.
 */
@Composable
private fun LazyItemScope.sourceRowsMoviesItem(
    state: XtreamLoginUiState, targets: SourceFocusTargets,
    sourceViewModel: XtreamLoginViewModel, onOpenMenu: () -> Unit,
) {
    val focusManager = LocalFocusManager.current
    SettingsRow(
        title = "Movies",
        subtitle = "Include the movie catalog and its metadata.",
        value = if (state.contentSelection.movies) "Included" else "Skipped",
        isEnabled = state.contentSelection.movies,
        enabled = !state.isLoading,
        focusRequester = targets.contentMovies,
        onClick = remember(sourceViewModel) {
            { sourceViewModel.onContentTypeToggled(PlaylistContentType.Movies) }
        },
        onOpenTextInput = onOpenMenu,
        onFocus = remember(targets) {
            { requestFocusSafely(targets.contentLiveTv) }
        },
        onSubmit = remember(focusManager) {
            { focusManager.moveFocus(FocusDirection.Down) }
        },
    )
}

/**
 * Last content toggle before connect. Submitting either moves focus down or starts the submission
 * directly.
 */
@Composable
private fun LazyItemScope.sourceRowsTvShowsItem(
    state: XtreamLoginUiState, targets: SourceFocusTargets,
    sourceViewModel: XtreamLoginViewModel, onOpenMenu: () -> Unit, detailListState: LazyListState,
) {
    val focusManager = LocalFocusManager.current
    val scope = rememberCoroutineScope()
    val density = LocalDensity.current
    SettingsRow(
        title = "TV Shows",
        subtitle = "Include series, seasons, and episodes.",
        value = if (state.contentSelection.tvShows) "Included" else "Skipped",
        isEnabled = state.contentSelection.tvShows,
        enabled = !state.isLoading,
        focusRequester = targets.contentTvShows,
        onClick = remember(sourceViewModel) {
            { sourceViewModel.onContentTypeToggled(PlaylistContentType.TvShows) }
        },
        onOpenTextInput = onOpenMenu,
        onFocus = remember(targets) {
            { requestFocusSafely(targets.contentMovies) }
        },
        onSubmit = remember(state, focusManager, scope, detailListState, density) {
            {
                // Focus moves down when the form can already submit or saved sources exist.
                // Otherwise submitSourceRows is launched on the composition's coroutine scope with
                // the list state and current density. The remember keys include state, so a new
                // lambda is built with the current canSubmit and sources values.
                if (state.canSubmit || state.sources.isNotEmpty()) {
                    focusManager.moveFocus(FocusDirection.Down)
                } else {
                    scope.launch { submitSourceRows(detailListState, density) }
                }
            }
        },
    )
}
