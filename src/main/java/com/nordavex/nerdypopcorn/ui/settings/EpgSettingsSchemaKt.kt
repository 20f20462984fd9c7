/*
 * Builds the EPG settings screen as data: epgSettingsSection turns a SettingsUiState into a
 * SettingsSection of three groups. Each item carries lambdas for its label, toggle value and
 * enabled state, plus callbacks taken from EpgSettingsActions. The two popup builders return
 * NumberStepper specs with fixed ranges, seeded from the sanitized stored values and formatted by
 * the label helpers below. The refresh flag is read once per build, so subtitles and enabled
 * checks only change when the section is built again.
 */
package com.nordavex.nerdypopcorn.ui.settings

import com.nordavex.nerdypopcorn.settings.EpgSettings
import com.nordavex.nerdypopcorn.settings.enabledLabel
import com.nordavex.nerdypopcorn.ui.screens.SettingsUiState
import com.nordavex.nerdypopcorn.ui.screens.progressLabel

/**
 * The stepper allows 0 to 7 days and starts from the sanitized stored value, so it opens inside
 * that range. Each step is labelled by dayCountLabel, and the confirmed number goes straight to
 * onPastDaysChanged.
 */
internal fun pastDaysPopup( settings: EpgSettings, actions: EpgSettingsActions,): SettingsPopupSpec.NumberStepper = SettingsPopupSpec.NumberStepper(
            title = "Past days to keep",
            initialValue = settings.sanitizedPastDaysToKeep,
            minimumValue = 0,
            maximumValue = 7,
            valueLabel = { days -> dayCountLabel(days) },
            onConfirm = actions.onPastDaysChanged,
        )

internal fun isUpdateOnPlaylistChange( settings: EpgSettings,): Boolean = settings.updateOnPlaylistChange

internal fun isUpdateOnAppStart( settings: EpgSettings,): Boolean = settings.updateOnAppStart

internal fun dayCountLabel(
    days: Int,
): String {
    // Only exactly 1 takes the singular, so 1 gives "1 day" while 0 gives "0 days".
    val unit = if (days == 1) "day" else "days"
    return "$days $unit"
}

/**
 * The lower bound of 1 means a zero-hour interval can never be confirmed from this popup. Values
 * render through epgIntervalLabel, so 24 shows "Every 24 hours".
 */
internal fun intervalPopup( settings: EpgSettings, actions: EpgSettingsActions,): SettingsPopupSpec.NumberStepper = SettingsPopupSpec.NumberStepper(
            title = "Automatic content update interval",
            initialValue = settings.sanitizedUpdateIntervalHours,
            minimumValue = 1,
            maximumValue = 48,
            valueLabel = ::epgIntervalLabel,
            onConfirm = actions.onIntervalChanged,
        )

internal fun epgIntervalLabel(hours: Int): String =
    if (hours == 1) {
        "Every hour"
    } else {
        "Every $hours hours"
    }

internal fun epgSettingsSection(
    state: SettingsUiState,
    actions: EpgSettingsActions,
    isBoxTv: Boolean = false,
): SettingsSection {
    val epg = state.settings.epg
    // This snapshot is captured by every subtitle and lambda below, so the labels and enabled
    // checks keep showing the refresh state from the moment the section was built.
    val isRefreshingCurrentScope = state.epgRefreshState.isRefreshing
    return SettingsSection(
        id = "epg",
        groups = listOf(
            SettingsGroup(
                id = "epg-schedule",
                label = "Automatic Updates",
                items = listOf(
                    SettingItem(
                        id = "epg-interval",
                        label = "Automatic content update interval",
                        subtitle = "Choose how often playlists and guide data refresh.",
                        controlType = SettingControlType.Popup,
                        currentValue = { epg.intervalLabel() },
                        onOpenPopup = { intervalPopup(epg, actions) },
                    ),
                    SettingItem(
                        id = "epg-update-on-start",
                        label = "Update EPG on app start",
                        controlType = SettingControlType.Toggle,
                        currentValue = { epg.appStartLabel() },
                        toggleValue = { isUpdateOnAppStart(epg) },
                        onToggle = actions.onUpdateOnStartChanged,
                    ),
                    SettingItem(
                        id = "epg-update-on-playlist-change",
                        label = "Update on playlist change",
                        controlType = SettingControlType.Toggle,
                        currentValue = { epg.updatePlaylistChangeLabel() },
                        toggleValue = { isUpdateOnPlaylistChange(epg) },
                        onToggle = actions.onUpdateOnPlaylistChangeChanged,
                    ),
                ),
            ),
            SettingsGroup(
                id = "epg-storage",
                label = "Guide Data",
                items = listOf(
                    SettingItem(
                        id = "epg-past-days",
                        label = "Past days to keep",
                        subtitle = "Older programmes are skipped on the next refresh.",
                        controlType = SettingControlType.Popup,
                        currentValue = { epg.pastDaysText() },
                        onOpenPopup = { pastDaysPopup(epg, actions) },
                    ),
                ),
            ),
            SettingsGroup(
                id = "epg-actions",
                label = "Status & Coverage",
                items = buildList {
                    // progressLabel() is evaluated even when idle; takeIf then yields null and the
                    // elvis operator falls back to the help text.
                    add(
                        SettingItem(
                            id = "epg-update-selected-playlist",
                            label = "Update selected playlist EPG",
                            subtitle = state.epgRefreshState.progressLabel().takeIf { isRefreshingCurrentScope }
                                ?: "Refreshes the guide sources configured for the playlist selected above.",
                            controlType = SettingControlType.RunsNow,
                            currentValue = { isRefreshingCurrentScope.updateLabel() },
                            enabled = { isRefreshingCurrentScope.isUpdateEnabled(state) },
                            onRun = actions.onUpdateSelectedPlaylist,
                        )
                    )
                    // The all-playlists action appears only on box TV and only when a callback is
                    // supplied. Otherwise this group holds four items: update selected, cancel,
                    // status and coverage.
                    if (isBoxTv && actions.onUpdateAllPlaylists != null) {
                        add(
                            SettingItem(
                                id = "epg-update-all-playlists",
                                label = "Update all active playlist EPGs",
                                subtitle = if (isRefreshingCurrentScope) {
                                    // Both update items show the same progress text while a
                                    // refresh runs.
                                    state.epgRefreshState.progressLabel()
                                } else {
                                    "Refreshes each active Live TV playlist one at a time."
                                },
                                controlType = SettingControlType.RunsNow,
                                currentValue = { isRefreshingCurrentScope.updateAllLabel() },
                                enabled = { isRefreshingCurrentScope.isUpdateAllEnabled(state) },
                                onRun = actions.onUpdateAllPlaylists,
                            )
                        )
                    }
                    // Cancel is enabled only while a refresh is running, and it ignores isSaving.
                    add(
                        SettingItem(
                            id = "epg-cancel-update",
                            label = "Cancel update",
                            controlType = SettingControlType.RunsNow,
                            currentValue = { "Cancel" },
                            enabled = { isRefreshingCurrentScope },
                            onRun = actions.onCancelUpdate,
                        )
                    )
                    // When idle, the stored status goes through inactiveEpgStatus, which replaces
                    // a leftover "running" message with a retry hint.
                    add(
                        SettingItem(
                            id = "epg-status",
                            label = "Latest update status",
                            subtitle = if (isRefreshingCurrentScope) state.epgRefreshState.progressLabel() else inactiveEpgStatus(epg.latestUpdateStatus),
                            controlType = SettingControlType.Info,
                            currentValue = { isRefreshingCurrentScope.statusLabel(epg) },
                        )
                    )
                    add(
                        SettingItem(
                            id = "epg-coverage",
                            label = "Cached coverage",
                            subtitle = "Current persistent guide window.",
                            controlType = SettingControlType.Info,
                            currentValue = { epg.coverageLabel() },
                        )
                    )
                },
            ),
        ),
    )
}

internal fun EpgSettings.intervalLabel(): String = epgIntervalLabel(sanitizedUpdateIntervalHours)

internal fun EpgSettings.appStartLabel(): String = updateOnAppStart.enabledLabel()

internal fun EpgSettings.updatePlaylistChangeLabel(): String = updateOnPlaylistChange.enabledLabel()

/**
 * This shows the bare number with no unit, unlike the popup, which uses dayCountLabel.
 */
internal fun EpgSettings.pastDaysText(): String = "$sanitizedPastDaysToKeep"

/**
 * The Boolean receiver here and in the next extensions is the refresh-in-progress flag from
 * epgSettingsSection.
 */
internal fun Boolean.updateLabel(): String = if (this) "Updating..." else "Update"

internal fun Boolean.updateAllLabel(): String = if (this) "Updating..." else "Update all"

/**
 * An update can start only when no refresh is running and settings are not being saved. For
 * example, idle with isSaving true gives false.
 */
internal fun Boolean.isUpdateEnabled(state: SettingsUiState): Boolean = !this && !state.isSaving

internal fun Boolean.isUpdateAllEnabled(state: SettingsUiState): Boolean = !this && !state.isSaving

/**
 * A running refresh takes priority. Next, a recorded success timestamp shows the program count, so
 * 1200 gives "1200 programs". With no timestamp the label is "Not updated".
 */
internal fun Boolean.statusLabel(settings: com.nordavex.nerdypopcorn.settings.EpgSettings): String = when {
    this -> "Updating"
    settings.lastSuccessfulUpdateEpochMillis != null -> "${settings.lastUpdatedProgramCount} programs"
    else -> "Not updated"
}

/**
 * Zero or negative days collapse to "No coverage", and 5 gives "5 days". Unlike dayCountLabel, 1
 * still gives "1 days".
 */
internal fun EpgSettings.coverageLabel(): String = cachedCoverageDays.takeIf { it > 0 }?.let { "$it days" } ?: "No coverage"

// A stored "running" status while nothing is refreshing means the previous update was interrupted.
internal fun inactiveEpgStatus(status: String): String =
    if (status.startsWith("EPG update running since", ignoreCase = true)) {
        "Previous EPG update did not finish. Existing guide data is still available; retry the update."
    } else {
        // Any other status, including an empty one, is shown unchanged. The prefix match ignores
        // case.
        status
    }
