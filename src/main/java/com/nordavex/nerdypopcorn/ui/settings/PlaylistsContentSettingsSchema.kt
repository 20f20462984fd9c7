/*
 * Turns the saved playlist sources and the settings UI state into a declarative settings section
 * for the playlists screen. Each saved source becomes a row whose label, subtitle and status badge
 * come from the helpers in this file. The source rows are followed by an Add row and a Create
 * Setup Code row, then a shared group with the bulk refresh button and the app-start toggle.
 * Values and enabled flags are lambdas that read the state objects passed to the builder, and each
 * press goes straight to the matching callback in PlaylistsContentSettingsActions, so the builder
 * keeps no state of its own.
 */
package com.nordavex.nerdypopcorn.ui.settings

import com.nordavex.nerdypopcorn.settings.enabledLabel
import com.nordavex.nerdypopcorn.ui.screens.SettingsUiState
import com.nordavex.nerdypopcorn.ui.screens.SourceRefreshStatus
import com.nordavex.nerdypopcorn.xtream.PlaylistSourceType
import com.nordavex.nerdypopcorn.xtream.XtreamLoginUiState
import com.nordavex.nerdypopcorn.xtream.XtreamSource
import com.nordavex.nerdypopcorn.xtream.XtreamValidationStatus
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Joins the connection result and the expiry with a bullet; for example, Validated with no expiry
 * gives "Last check: connected • Expiry not supplied by provider".
 */
fun XtreamSource.playlistAccountSummary(): String {
    // Any status other than Validated or Failed reads as not checked, whatever that status is.
    val connection = when (validationStatus) {
        XtreamValidationStatus.Validated -> "Last check: connected"
        XtreamValidationStatus.Failed -> "Last check: failed"
        else -> "Connection not checked"
    }
    // Only values that stay in range once converted to milliseconds are shown
    val expiry = expiresAtEpochSeconds
        ?.takeIf { it > 0L && it <= Long.MAX_VALUE / 1000L }
        ?.let { epochSeconds ->
            val formatter = SimpleDateFormat("MMM d, yyyy", Locale.getDefault())
            "Expires ${formatter.format(Date(epochSeconds * 1000L))}"
        }
        ?: "Expiry not supplied by provider"
    return "$connection • $expiry"
}

/**
 * Falls back to "Saved playlist" when the trimmed display name is blank, contains "://" like a
 * URL, or equals the username ignoring case; for example, " user1 " with username "USER1" gives
 * the fallback.
 */
fun XtreamSource.playlistSettingsName(): String {
    val name = displayName.trim()
    return if (name.isBlank() || "://" in name || name.equals(username, ignoreCase = true)) {
        "Saved playlist"
    } else {
        // Returns the trimmed text, so surrounding whitespace never reaches the row label.
        name
    }
}

/**
 * Builds the playlists section with one entry per saved source followed by an Add entry and a
 * Create Setup Code entry, then the shared settings group.
 */
fun playlistsContentSettingsSection(
    state: SettingsUiState,
    sourceState: XtreamLoginUiState,
    actions: PlaylistsContentSettingsActions,
): SettingsSection =
    SettingsSection(
        id = "playlists-content",
        groups = listOf(
            SettingsGroup(
                id = "playlists",
                label = "Your playlists",
                items = sourceState.sources.map { source ->
                    SettingItem(
                        id = "playlist-${source.id}",
                        label = source.playlistSettingsName(),
                        subtitle = source.playlistAccountSummary(),
                        controlType = SettingControlType.RunsNow,
                        currentValue = { "${playlistStatusBadge(state, source)} · Details ›" },
                        onRun = { actions.onManageSource(source.id) },
                    )
    } +
                    SettingItem(
                        id = "source-add",
                        label = "Add playlist",
                        controlType = SettingControlType.RunsNow,
                        currentValue = { "Add" },
                        onRun = actions.onAddSource,
                    ) +
                    SettingItem(
                        id = "setup-code-create",
                        label = "Create Setup Code",
                        subtitle = when {
                            // Conditions are checked in the same order as the enabled lambda, and
                            // the first one that fails picks the message, so the subtitle gives
                            // the reason the row is disabled.
                            !state.setupTransferConfigured -> "This build was not configured with setup transfer middleware."
                            sourceState.activeSourceId == null -> "Connect a playlist before creating a setup code."
                            // Loading flags only affect enabled, so the subtitle keeps its ready
                            // text while a transfer or source load runs.
                            sourceState.sourceType != PlaylistSourceType.XtreamCodes ->
                                "Setup codes currently support Xtream Codes playlists only."
                            else -> "Creates a temporary code for this playlist, settings, favorites, and recent channels."
                        },
                        controlType = SettingControlType.RunsNow,
                        currentValue = { if (state.setupTransferLoading) "Working..." else "Create" },
                        enabled = {
                            state.setupTransferConfigured &&
                                sourceState.activeSourceId != null &&
                                sourceState.sourceType == PlaylistSourceType.XtreamCodes &&
                                !state.setupTransferLoading &&
                                !sourceState.isLoading
                        },
                        onRun = actions.onCreateSetupCode,
                    ),
            ),
            SettingsGroup(
                id = "shared-playlist-settings",
                label = "Shared settings • Applies to all playlists",
                items = listOf(
                    SettingItem(
                        id = "playlist-update-all",
                        label = "Update all playlists",
                        subtitle = "Refresh every active playlist in order.",
                        controlType = SettingControlType.RunsNow,
                        currentValue = { playlistRefreshLabel(state) },
                        enabled = {
                            sourceState.sources.isNotEmpty() &&
                                !state.isSaving &&
                                state.playlistRefreshStatus != SourceRefreshStatus.Loading
                        },
                        onRun = actions.onUpdateAllPlaylists,
                    ),
                    SettingItem(
                        id = "playlist-update-on-start",
                        label = "Update playlists on app start",
                        controlType = SettingControlType.Toggle,
                        currentValue = { updatePlaylistOnAppStartLabel(state) },
                        toggleValue = { isUpdatePlaylistOnAppStart(state) },
                        onToggle = actions.onUpdateOnStartChanged,
                    ),
                ),
            ),
        ),
    )

/**
 * Primary is tested before the active list, so a source that is both primary and active shows
 * "Primary"; any other source shows "Inactive".
 */
internal fun playlistStatusBadge(state: SettingsUiState, source: XtreamSource): String = when {
    source.id == state.primaryPlaylistId -> "Primary"
    source.id in state.configuredActivePlaylistIds -> "Active"
    else -> "Inactive"
}

/**
 * Because there is no else branch, a new refresh status must get a label here before this
 * compiles.
 */
internal fun playlistRefreshLabel(state: SettingsUiState): String =
    when (state.playlistRefreshStatus) {
        // Loading keeps the button disabled through enabled, so
        // "Updating..." cannot be pressed again while a refresh runs.
        SourceRefreshStatus.Loading -> "Updating..."
        SourceRefreshStatus.Success -> "Updated"
        // The enabled check only blocks Loading, so after a failure the same button stays
        // pressable as a retry.
        SourceRefreshStatus.Failure -> "Retry"
        SourceRefreshStatus.Idle -> "Update"
    }

/**
 * The label and the toggle both read updatePlaylistOnAppStart, so the text and the switch position
 * cannot disagree.
 */
internal fun updatePlaylistOnAppStartLabel(state: SettingsUiState): String =
    enabledLabel(state.settings.general.updatePlaylistOnAppStart)

internal fun isUpdatePlaylistOnAppStart(state: SettingsUiState): Boolean = state.settings.general.updatePlaylistOnAppStart
