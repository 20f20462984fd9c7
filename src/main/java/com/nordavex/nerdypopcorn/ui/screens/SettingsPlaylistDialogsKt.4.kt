/*
 * Builds the playlist section of the settings list as lazy list items from SettingsUiState and the
 * Xtream login form state nested in it. The rows appear in a fixed order: the active playlist, add
 * playlist, an optional setup-code row, manage and reorder rows for each category scope, account
 * info, diagnostics, connect and cancel, followed by status and error text. Each row's up and down
 * handlers move focus between FocusRequesters held in SourceFocusTargets, which forms a manual
 * D-pad chain. Actions go out through the event sinks, SettingsViewModel or XtreamLoginViewModel.
 * The manage and reorder rows remember when their dialog opened from them, so they can take focus
 * back once it closes.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import com.nordavex.nerdypopcorn.R
import com.nordavex.nerdypopcorn.localization.LocalizedText
import com.nordavex.nerdypopcorn.ui.components.SettingsRow
import com.nordavex.nerdypopcorn.ui.focus.requestFocusSafely
import com.nordavex.nerdypopcorn.ui.theme.LocalAppearanceTokens
import com.nordavex.nerdypopcorn.xtream.PlaylistSourceType
import com.nordavex.nerdypopcorn.xtream.XtreamLoginUiState
import com.nordavex.nerdypopcorn.xtream.XtreamLoginViewModel

/**
 * Adds items to the receiver list in call order, so the position of each block below sets the
 * on-screen order. Rows inside `if` blocks appear or disappear as the state changes, which shifts
 * the items after them.
 */
internal fun LazyListScope.sourceRows(
    state: SettingsUiState,
    onSettingsEvent: EventSink?,
    targets: SourceFocusTargets,
    model: SettingsViewModel,
    loginModel: XtreamLoginViewModel,
    onBack: EventSink?,
    onEditPlaylist: EventSink?,
    onConnect: () -> Unit,
    onCancel: () -> Unit,
) {
    val form: XtreamLoginUiState = state.xtreamLogin
    // A non-null active source id means an existing playlist is being managed. This flag switches
    // the first row's value and click action, and it gates the setup-code and account rows.
    val isManagingPlaylist = form.activeSourceId != null
    // This is null when no saved source has the active id, including when the id itself is null.
    // The first row then falls back to the "new playlist" string.
    val selectedTitle =
        state.sources.firstOrNull { it.id == form.activeSourceId }?.name

    item {
        SettingsRow(
            title = selectedTitle ?: stringResource(R.string.playlist_new),
            value = if (isManagingPlaylist) {
                stringResource(R.string.playlist_manage)
            } else {
                // With no active playlist, the row shows which source type the form is set to.
                form.sourceType.displayName
            },
            detail = playlistRowDetail(form, isManagingPlaylist),
            actionLabel = stringResource(R.string.common_edit),
            enabled = !form.isLoading,
            focusRequester = targets.activeSource,
            onClick = {
                if (isManagingPlaylist) {
                    // The same row either edits the active playlist or starts a new one, depending
                    // on whether a source is active.
                    onEditPlaylist?.invoke()
                } else {
                    onSettingsEvent?.invoke(SettingsUiEvent.CreatePlaylist)
                }
            },
            onReturn = onBack,
            onFocusDown = {
                when {
                    // The first matching case wins. A managed playlist jumps down to
                    // contentTvShows. An unmanaged form that can submit jumps to connect.
                    // Otherwise focus moves to the add-playlist row.
                    isManagingPlaylist -> requestFocusSafely(targets.contentTvShows)
                    form.canSubmit -> requestFocusSafely(targets.connect)
                    else -> requestFocusSafely(targets.addPlaylist)
                }
            },
        )
    }

    // This row is never disabled, even while loading, and it sends the same CreatePlaylist event
    // as the first row does when no playlist is active.
    item {
        SettingsRow(
            title = stringResource(R.string.playlist_add),
            actionLabel = stringResource(R.string.common_add),
            detail = stringResource(R.string.playlist_addDetail),
            enabled = true,
            focusRequester = targets.addPlaylist,
            onClick = { onSettingsEvent?.invoke(SettingsUiEvent.CreatePlaylist) },
            onReturn = onBack,
            onFocusUp = { requestFocusSafely(targets.activeSource) },
            onFocusDown = { requestFocusSafely(targets.connect) },
        )
    }

    // The setup-code row exists only while a playlist is managed, which is why the LiveTv manage
    // row below chooses its up target from the same flag.
    if (isManagingPlaylist) {
        item {
            // The `enabled` condition repeats every check in `detail` and also blocks clicks while
            // a setup transfer or the login form is loading.
            SettingsRow(
                title = "Create Setup Code",
                actionLabel = if (state.setupTransferLoading) {
                    "Working..."
                } else {
                    "Create"
                },
                detail = when {
                    // Only the first failing condition is reported. For example, if transfer is
                    // configured and a playlist is active but its type is M3U, the row shows the
                    // Xtream-only message.
                    !state.setupTransferConfigured -> "This build was not configured with setup transfer middleware."
                    form.activeSourceId == null -> "Connect a playlist before creating a setup code."
                    form.sourceType != PlaylistSourceType.XtreamCodes ->
                        "Setup codes currently support Xtream Codes playlists only."
                    else -> "Creates a temporary code for this playlist, settings, favorites, and recent channels."
                },
                enabled = state.setupTransferConfigured &&
                    form.activeSourceId != null &&
                    form.sourceType == PlaylistSourceType.XtreamCodes &&
                    !state.setupTransferLoading &&
                    !form.isLoading,
                focusRequester = targets.setupCode,
                onClick = model::createSetupCode,
                onReturn = onBack,
                onFocusUp = { requestFocusSafely(targets.addPlaylist) },
                onFocusDown = { requestFocusSafely(targets.manageLiveTv) },
            )
        }
    }

    // Emits one manage row per scope, in enum entry order. The category count is read while the
    // list is built, before the item's composable content runs.
    ManagedCategoryScope.entries.forEach { scope ->
        val categoryCount = when (scope) {
            ManagedCategoryScope.LiveTv -> state.liveCategories.size
            ManagedCategoryScope.Movies -> state.movieCategories.size
            ManagedCategoryScope.TvShows -> state.tvShowCategories.size
        }
        item {
            // Each scope maps to its own requester, so focus can return to the exact row that
            // opened the manager.
            val rowTarget = when (scope) {
                ManagedCategoryScope.LiveTv -> targets.manageLiveTv
                ManagedCategoryScope.Movies -> targets.manageMovies
                ManagedCategoryScope.TvShows -> targets.manageTvShows
            }
            val previousTarget = when (scope) {
                // The LiveTv row climbs back to the setup-code row when it exists and to the
                // add-playlist row when it does not.
                ManagedCategoryScope.LiveTv -> if (isManagingPlaylist) targets.setupCode else targets.addPlaylist
                ManagedCategoryScope.Movies -> targets.manageLiveTv
                ManagedCategoryScope.TvShows -> targets.manageMovies
            }
            val nextTarget: FocusRequester? = when (scope) {
                ManagedCategoryScope.LiveTv -> targets.manageMovies
                ManagedCategoryScope.Movies -> targets.manageTvShows
                // The last manage row hands focus down to the first reorder row, linking the two
                // groups.
                ManagedCategoryScope.TvShows -> targets.reorderLiveTv
            }
            // Tracks whether the manager was opened for this row so focus can return here once it closes.
            var managerOpenedHere by remember { mutableStateOf(false) }
            // Counts the hidden ids stored for this source and scope. The cap below keeps the
            // count within the loaded categories, so 12 stored hidden ids with 10 loaded
            // categories are shown as 10.
            val hiddenCount = when (scope) {
                ManagedCategoryScope.LiveTv ->
                    state.settings.categoryVisibility.hiddenLiveIdsForSource(form.activeSourceId).size
                ManagedCategoryScope.Movies ->
                    state.settings.categoryVisibility.hiddenMovieIdsForSource(form.activeSourceId).size
                ManagedCategoryScope.TvShows ->
                    state.settings.categoryVisibility.hiddenSeriesIdsForSource(form.activeSourceId).size
            }.coerceAtMost(categoryCount)
            // Restarts whenever the open flag or the scope changes. Opening for this scope sets
            // the marker. Closing the manager, or switching it to another scope, clears the marker
            // and refocuses this row. Rows that never opened the manager do nothing. Comparing
            // with `== true` treats a null flag as closed.
            LaunchedEffect(state.categoryManagerOpen, state.categoryManagerScope) {
                if (state.categoryManagerOpen == true && state.categoryManagerScope == scope) {
                    managerOpenedHere = true
                } else if (managerOpenedHere) {
                    managerOpenedHere = false
                    requestFocusSafely(rowTarget)
                }
            }
            // The row stays disabled until a source is active, and it shows loading while the form
            // loads.
            SettingsRow(
                title = scope.label,
                actionLabel = "Manage",
                detail = managedCategoryRowSubtitle(categoryCount, hiddenCount, form.activeSourceId),
                enabled = form.activeSourceId != null,
                loading = form.isLoading,
                focusRequester = rowTarget,
                onClick = { model.openCategoryManager(scope) },
                onReturn = onBack,
                onFocusUp = { requestFocusSafely(previousTarget) },
                onFocusDown = if (nextTarget == null) null else {
                    { requestFocusSafely(nextTarget) }
                },
            )
        }
    }

    // The second pass emits the reorder rows with the same focus-return pattern, continuing the
    // chain from manageTvShows.
    ManagedCategoryScope.entries.forEach { scope ->
        val categoryCount = when (scope) {
            ManagedCategoryScope.LiveTv -> state.liveCategories.size
            ManagedCategoryScope.Movies -> state.movieCategories.size
            ManagedCategoryScope.TvShows -> state.tvShowCategories.size
        }
        item {
            val rowTarget = when (scope) {
                ManagedCategoryScope.LiveTv -> targets.reorderLiveTv
                ManagedCategoryScope.Movies -> targets.reorderMovies
                ManagedCategoryScope.TvShows -> targets.reorderTvShows
            }
            val previousTarget = when (scope) {
                ManagedCategoryScope.LiveTv -> targets.manageTvShows
                ManagedCategoryScope.Movies -> targets.reorderLiveTv
                ManagedCategoryScope.TvShows -> targets.reorderMovies
            }
            val nextTarget: FocusRequester? = when (scope) {
                ManagedCategoryScope.LiveTv -> targets.reorderMovies
                ManagedCategoryScope.Movies -> targets.reorderTvShows
                // The last reorder row has no custom down target, so it passes a null handler
                // instead of a lambda.
                ManagedCategoryScope.TvShows -> null
            }
            // Tracks whether the reorder dialog was opened for this row so focus can return here once it closes.
            var reorderOpenedHere by remember { mutableStateOf(false) }
            // Works like the manager effect above, but is keyed on the reorder dialog's open flag
            // and scope.
            LaunchedEffect(state.categoryReorderOpen, state.categoryReorderScope) {
                if (state.categoryReorderOpen == true && state.categoryReorderScope == scope) {
                    reorderOpenedHere = true
                } else if (reorderOpenedHere) {
                    reorderOpenedHere = false
                    requestFocusSafely(rowTarget)
                }
            }
            SettingsRow(
                title = scope.label,
                actionLabel = "Reorder",
                detail = reorderCategoryRowSubtitle(categoryCount, form.activeSourceId),
                enabled = form.activeSourceId != null,
                loading = form.isLoading,
                focusRequester = rowTarget,
                onClick = { model.openCategoryReorder(scope) },
                onReturn = onBack,
                onFocusUp = { requestFocusSafely(previousTarget) },
                onFocusDown = if (nextTarget == null) null else {
                    { requestFocusSafely(nextTarget) }
                },
            )
        }
    }

    // Account info and the EPG refresh message appear only for a managed Xtream Codes playlist.
    if (isManagingPlaylist && form.sourceType == PlaylistSourceType.XtreamCodes) {
        item {
            SettingsRow(
                title = form.activeSource?.lastAccountRefreshLabel()
                    ?: stringResource(R.string.settings_accountInfo),
                actionLabel = if (form.isAccountInfoLoading) {
                    // While account info loads, the action label changes and the row disables
                    // itself, which blocks repeat requests.
                    stringResource(R.string.common_loading)
                } else {
                    stringResource(R.string.settings_checkAccount)
                },
                detail = form.accountInfoError ?: form.activeSource?.accountDetailLine()
                    ?: stringResource(R.string.settings_accountInfoNotLoadedDetail),
                enabled = !form.isAccountInfoLoading && !form.isLoading,
                focusRequester = targets.refreshPlaylist,
                onClick = { model.refreshXtreamAccountInfo() },
                onReturn = onBack,
                onFocusDown = { requestFocusSafely(targets.manageLiveTv) },
            )
        }

        // Only a non-null refresh message produces an item, so no empty row is left behind.
        state.epgRefreshMessage?.let { message ->
            item { SecondaryText(message) }
        }
    }

    // Diagnostics need an active source, but the row stays enabled while loading.
    if (form.activeSourceId != null) {
        item {
            SettingsRow(
                title = stringResource(R.string.settings_debugPlaybackDiagnostics),
                actionLabel = stringResource(R.string.common_show),
                detail = state.playbackDiagnostics?.let {
                    // Null fields are dropped before joining. For example, a category named
                    // Network with message "timeout" and HTTP status 404, and every other field
                    // null, gives "Network: timeout" and "HTTP 404" on two lines.
                    listOfNotNull(
                        "${it.category.name}: ${it.message}",
                        it.state,
                        it.httpStatus?.let { status -> "HTTP $status" },
                        it.exceptionClass,
                        it.sourceType,
                        it.mediaItemUri,
                    ).joinToString("\n")
                } ?: stringResource(R.string.settings_debugPlaybackDiagnosticsDetail),
                enabled = true,
                focusRequester = targets.connect,
                onClick = { onSettingsEvent?.invoke(SettingsUiEvent.ShowPlaybackDiagnostics) },
                onReturn = onBack,
            )
        }
    }

    // The connect row is enabled only when the form can submit, and its title changes while the
    // playlist loads.
    item {
        SettingsRow(
            title = if (form.isLoading) "Loading playlist" else "Connect Playlist",
            actionLabel = "Connect",
            detail = if (form.sourceType == PlaylistSourceType.M3u) {
                "Connect your legal M3U playlist. Add an XMLTV URL when guide information is available."
            } else {
                "Authenticate with your legal Xtream Codes provider. Nerdy Popcorn does not provide content."
            },
            enabled = form.canSubmit,
            focusRequester = targets.connect,
            onClick = {
                onConnect()
                loginModel.login()
            },
            onReturn = onBack,
            onFocusUp = { requestFocusSafely(targets.contentTvShows) },
            onFocusDown = if (form.sources.isNotEmpty()) {
                { requestFocusSafely(targets.cancel) }
            } else {
                // With no saved sources there is no down handler, so the cancel row is not reached
                // from here.
                null
            },
        )
    }

    // Cancel is disabled while loading, so a login in progress is not interrupted from this row.
    item {
        SettingsRow(
            title = "Cancel",
            actionLabel = "Cancel",
            detail = "Return to saved playlists without changing credentials.",
            enabled = !form.isLoading,
            focusRequester = targets.cancel,
            onClick = onCancel,
            onReturn = onBack,
            onFocusUp = {
                requestFocusSafely(if (form.canSubmit) targets.connect else targets.contentTvShows)
            },
        )
    }

    // EPG status lines are shown only to developers, and only for a managed Xtream Codes playlist.
    if (isManagingPlaylist && form.sourceType == PlaylistSourceType.XtreamCodes && state.shouldShowDeveloperControls) {
        item {
            val tokens = LocalAppearanceTokens.current
            LocalizedText(
                text = "EPG status: ${progressLabel(state.epgRefreshState)}",
                color = tokens.colors.secondaryText,
                fontSize = tokens.typography.sp(13),
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
            )
        }
        // The diagnostic text appears only when present, in the error color and clipped at five
        // lines.
        state.epgRefreshDiagnostic?.let { diagnostic ->
            item {
                val tokens = LocalAppearanceTokens.current
                LocalizedText(
                    text = "EPG diagnostic: $diagnostic",
                    color = tokens.colors.error,
                    fontSize = tokens.typography.sp(13),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 5,
                )
            }
        }
    }

    // A form error is shown in the error color and clipped to two lines.
    form.error?.let { error ->
        item {
            val tokens = LocalAppearanceTokens.current
            LocalizedText(
                text = error,
                color = tokens.colors.error,
                fontSize = tokens.typography.sp(14),
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
            )
        }
    }
    // Feedback is shown in the secondary color and limited to one line, so longer messages are
    // ellipsized.
    form.feedback?.let { message ->
        item {
            val tokens = LocalAppearanceTokens.current
            LocalizedText(
                text = message,
                color = tokens.colors.secondaryText,
                fontSize = tokens.typography.sp(14),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
        }
    }
}
