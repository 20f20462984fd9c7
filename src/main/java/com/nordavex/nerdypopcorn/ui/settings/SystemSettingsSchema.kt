/*
 * Builds the declarative model of the system settings screen from one SettingsUiState snapshot and
 * a SystemSettingsActions bundle of callbacks. systemSettingsSection puts together four groups
 * (behavior, storage, diagnostics, about) out of SettingItem values, using small factories for
 * toggle, info and maintenance rows. The handlers never change state themselves. Each one copies
 * the GeneralSettings or AdvancedSettings object captured when the section was built, changes a
 * single field, and passes the whole object to onGeneralChanged or onAdvancedChanged. Because
 * handlers keep that build-time snapshot, a second change made before the section is rebuilt
 * starts from the older values and not from the first change.
 */
package com.nordavex.nerdypopcorn.ui.settings

import com.nordavex.nerdypopcorn.data.DeviceActivationState
import com.nordavex.nerdypopcorn.data.StorageUsageSummary
import com.nordavex.nerdypopcorn.localization.AppLanguage
import com.nordavex.nerdypopcorn.settings.AdvancedSettings
import com.nordavex.nerdypopcorn.settings.GeneralSettings
import com.nordavex.nerdypopcorn.settings.StartupScreen
import com.nordavex.nerdypopcorn.settings.enabledLabel
import com.nordavex.nerdypopcorn.settings.shouldRestoreLastChannelOnStartup
import com.nordavex.nerdypopcorn.settings.withLastChannelStartup
import com.nordavex.nerdypopcorn.settings.withStartupScreen
import com.nordavex.nerdypopcorn.ui.screens.MaintenanceAction
import com.nordavex.nerdypopcorn.ui.screens.SettingsUiState

/**
 * Reads general, advanced, diagnostics and storage data from state once, then wires every row to
 * them. currentValue and the popup builders are lambdas, so labels and popup specs are computed
 * when the renderer asks for them. The values they read are still the ones captured here, so a new
 * SettingsUiState needs a new call to this function. Item and group ids are fixed strings that the
 * renderer can use to tell rows apart.
 */
fun systemSettingsSection(
    state: SettingsUiState,
    actions: SystemSettingsActions,
): SettingsSection {
    // These locals are closed over by the row lambdas below, so every row in one built section
    // reflects the same snapshot.
    val general = state.settings.general
    val advanced = state.settings.advanced
    val diagnostics = state.diagnosticsSnapshot
    val storageUsage = state.storageUsage
    // The network diagnostics subtitle shows the summary of the last result when
    // state.networkDiagnostics is non-null, otherwise a fixed hint. The device name row goes
    // through activeDeviceDisplayName, so a non-blank activation label replaces the system device
    // name.
    return SettingsSection(
        id = "system",
        groups =
            listOf(
                SettingsGroup(
                    id = "system-behavior",
                    label = "App Behavior",
                    items =
                        listOf(
                            SettingItem(
                                id = "system-app-language",
                                label = "App language",
                                subtitle = "Choose the language used by Nerdy Popcorn. Playlist and provider content stays unchanged.",
                                controlType = SettingControlType.Popup,
                                currentValue = { appLanguageLabel(general) },
                                onOpenPopup = { appLanguagePopup(general, actions) },
                            ),
                            SettingItem(
                                id = "system-startup-screen",
                                label = "Startup screen",
                                controlType = SettingControlType.Popup,
                                currentValue = { startupScreenLabel(general) },
                                onOpenPopup = { startupScreenPopup(general, actions) },
                            ),
                            toggleItem(
                                "system-last-channel",
                                "Turn on last channel on app start",
                                general.shouldRestoreLastChannelOnStartup(),
                            ) { enabled -> lastChannelStartupChanged(actions, general, enabled) },
                            toggleItem(
                                "system-confirm-exit",
                                "Confirm before exiting",
                                general.confirmExitBySecondBackPress,
                            ) { enabled -> confirmExitChanged(actions, general, enabled) },
                            toggleItem(
                                "system-remember-playlist",
                                "Remember last playlist",
                                general.rememberLastPlaylist,
                            ) { enabled -> rememberPlaylistChanged(actions, general, enabled) },
                            toggleItem(
                                "system-remember-group",
                                "Remember last group",
                                general.rememberLastGroup,
                            ) { enabled -> rememberGroupChanged(actions, general, enabled) },
                            toggleItem(
                                "system-remember-channel",
                                "Remember last channel",
                                general.rememberLastChannel,
                            ) { enabled -> rememberChannelChanged(actions, general, enabled) },
                        ),
                ),
                SettingsGroup(
                    id = "system-storage",
                    label = "Storage & Cache",
                    items =
                        listOf(
                            SettingItem(
                                id = "system-storage-summary",
                                label = "App data usage",
                                subtitle = "Guide, movie and TV library, artwork, caches, and app backups. Excludes the installed app.",
                                controlType = SettingControlType.Info,
                                currentValue = { formatStorageUsage(storageUsage) },
                            ),
                            maintenanceItem(
                                id = "system-clean-up",
                                action = MaintenanceAction.CleanUpStorage,
                                actions = actions,
                            ),
                            maintenanceItem(
                                id = "system-clear-epg",
                                action = MaintenanceAction.ClearEpgCache,
                                actions = actions,
                            ),
                            maintenanceItem(
                                id = "system-clear-logos",
                                action = MaintenanceAction.ClearLogosCache,
                                actions = actions,
                            ),
                            maintenanceItem(
                                id = "system-clear-recent",
                                action = MaintenanceAction.ClearRecentChannels,
                                actions = actions,
                            ),
                            maintenanceItem(
                                id = "system-delete-backups",
                                action = MaintenanceAction.DeleteOldBackups,
                                actions = actions,
                            ),
                        ),
                ),
                SettingsGroup(
                    id = "system-diagnostics",
                    label = "Diagnostics",
                    items =
                        listOf(
                            SettingItem(
                                id = "system-network-diagnostics",
                                label = "Network diagnostics",
                                subtitle = state.networkDiagnostics?.summary ?: "Checks the active network locally.",
                                controlType = SettingControlType.RunsNow,
                                currentValue = { "Run" },
                                onRun = actions.onNetworkDiagnostics,
                            ),
                            toggleItem(
                                "system-debug-logs",
                                "Debug logs",
                                advanced.debugLogsEnabled,
                            ) { enabled -> debugLogsChanged(actions, advanced, enabled) },
                            toggleItem(
                                "system-verbose-errors",
                                "Verbose errors",
                                advanced.showVerboseErrors,
                            ) { enabled -> verboseErrorsChanged(actions, advanced, enabled) },
                            toggleItem(
                                "system-developer",
                                "Developer mode",
                                advanced.developerModeEnabled,
                            ) { enabled -> developerModeChanged(actions, advanced, enabled) },
                            SettingItem(
                                id = "system-export-logs",
                                label = "Export logs",
                                controlType = SettingControlType.RunsNow,
                                currentValue = { "Export" },
                                onRun = actions.onExportLogs,
                            ),
                            SettingItem(
                                id = "system-refresh-diagnostics",
                                label = "Refresh device details",
                                controlType = SettingControlType.RunsNow,
                                currentValue = { "Refresh" },
                                onRun = actions.onRefreshDiagnostics,
                            ),
                        ),
                ),
                SettingsGroup(
                    id = "system-about",
                    label = "About",
                    items =
                        listOf(
                            SettingItem(
                                id = "system-activation-code",
                                label = "Activation code",
                                subtitle = "Use this code on your panel to identify, edit, or revoke this device.",
                                controlType = SettingControlType.Info,
                                currentValue = { activationCodeLabel(state) },
                            ),
                            infoItem("system-version", "App version", diagnostics.appVersionName),
                            infoItem("system-build", "Build number", diagnostics.appVersionCode.toString()),
                            infoItem(
                                "system-device",
                                "Device name",
                                activeDeviceDisplayName(
                                    state.deviceActivationState,
                                    diagnostics.deviceName,
                                ),
                            ),
                            infoItem("system-android", "Android version", diagnostics.androidVersion),
                            infoItem("system-legal", "Legal", "Nerdy Popcorn is a player only and provides no content."),
                            SettingItem(
                                id = "system-reset-all",
                                label = "Reset all settings",
                                subtitle = "Restore every setting to Nerdy Popcorn defaults.",
                                controlType = SettingControlType.Popup,
                                currentValue = { "Reset" },
                                onOpenPopup = { resetConfirmPopup(actions) },
                            ),
                        ),
                ),
            ),
    )
}

/** Uses the trimmed device label when it is set and not blank, otherwise the trimmed fallback name. */
fun activeDeviceDisplayName(
    activationState: DeviceActivationState,
    fallbackName: String,
): String = activationState.deviceLabel?.trim()?.takeIf { it.isNotBlank() } ?: fallbackName.trim()

// Whole units only; the remainder is truncated.
internal fun formatBytes(bytes: Long): String =
    when {
        // Anything below 1024 is printed raw, including zero and negative counts, e.g. -5 gives
        // "-5 B".
        bytes < 1024L -> "$bytes B"
        // Integer division: 1536 bytes is 1536 / 1024 = 1, giving "1 KB".
        bytes < 1024L * 1024L -> "${bytes / 1024L} KB"
        // For example 5,000,000 / 1,048,576 is 4.77, shown as "4 MB". The GB branch below has no
        // upper unit, so 5 TiB prints as "5120 GB".
        bytes < 1024L * 1024L * 1024L -> "${bytes / (1024L * 1024L)} MB"
        else -> "${bytes / (1024L * 1024L * 1024L)} GB"
    }

/**
 * value is computed by the caller when the section is built, not when the row is drawn. The
 * currentValue lambda only applies the blank-to-"Unknown" substitution.
 */
internal fun infoItem(
    id: String,
    title: String,
    value: String,
): SettingItem =
    SettingItem(
        id = id,
        label = title,
        controlType = SettingControlType.Info,
        currentValue = { valueOrUnknown(value) },
    )

/**
 * Blank means empty or whitespace only, so "  " becomes "Unknown". A non-blank value is returned
 * as is, with its surrounding spaces kept.
 */
internal fun valueOrUnknown(value: String): String = value.ifBlank { "Unknown" }

/**
 * Label and subtitle come from the MaintenanceAction itself, so this row has no text of its own
 * besides the button. The button reads "Clear" for every action, including CleanUpStorage and
 * DeleteOldBackups. Every maintenance row reports through the single onMaintenance callback, and
 * the action value tells the rows apart.
 */
internal fun maintenanceItem(
    id: String,
    action: MaintenanceAction,
    actions: SystemSettingsActions,
): SettingItem =
    SettingItem(
        id = id,
        label = action.title,
        subtitle = action.warning,
        controlType = SettingControlType.RunsNow,
        currentValue = { "Clear" },
        onRun = { actions.onMaintenance(action) },
    )

/**
 * enabled is fixed at build time: toggleValue returns that constant and currentValue formats it
 * with enabledLabel. After a flip, the row shows the new state only once the section is rebuilt
 * from updated settings. onCheckedChange receives the value the control wants to set.
 */
private fun toggleItem(
    id: String,
    title: String,
    enabled: Boolean,
    onCheckedChange: (Boolean) -> Unit,
): SettingItem =
    SettingItem(
        id = id,
        label = title,
        controlType = SettingControlType.Toggle,
        currentValue = { enabledLabel(enabled) },
        toggleValue = { enabled },
        onToggle = onCheckedChange,
    )

/**
 * The language's nativeLabel, not a translated name, is shown as the current value.
 */
internal fun appLanguageLabel(general: GeneralSettings): String = general.appLanguage.nativeLabel

internal fun startupScreenLabel(general: GeneralSettings): String = general.startupScreen.label

/**
 * Option ids are enum constant names and the selected id is the current language's name, which
 * lets appLanguageSelected map a choice back by name. Arguments are positional: title, subtitle,
 * selected id, options, callback.
 */
internal fun appLanguagePopup(general: GeneralSettings, actions: SystemSettingsActions): SettingsPopupSpec =
    SettingsPopupSpec.SingleChoice(
        "App language",
        "Choose a language or follow this device's language.",
        general.appLanguage.name,
        AppLanguage.entries.map { language ->
            SettingOption(language.name, language.nativeLabel)
        },
        { option -> appLanguageSelected(actions, general, option) },
    )

/**
 * Uses the same name-as-id scheme as the language popup. No subtitle is passed here, so the spec's
 * default applies.
 */
internal fun startupScreenPopup(general: GeneralSettings, actions: SystemSettingsActions): SettingsPopupSpec =
    SettingsPopupSpec.SingleChoice(
        title = "Startup screen",
        selectedOptionId = general.startupScreen.name,
        options =
            StartupScreen.entries.map { screen ->
                SettingOption(screen.name, screen.label)
            },
        onSelect = { option -> startupScreenSelected(actions, general, option) },
    )

/**
 * Converts the chosen option id back into an AppLanguage by comparing it to each entry's name.
 */
internal fun appLanguageSelected(actions: SystemSettingsActions, general: GeneralSettings, option: SettingOption) {
    val language = AppLanguage.entries.firstOrNull { it.name == option.id }
    // An id that matches no entry leaves settings unchanged and triggers no callback.
    if (language != null) {
        actions.onGeneralChanged(general.copy(appLanguage = language))
    }
}

/**
 * Reverse of startupScreenPopup: the option id is looked up against StartupScreen entry names.
 */
internal fun startupScreenSelected(actions: SystemSettingsActions, general: GeneralSettings, option: SettingOption) {
    val screen = StartupScreen.entries.firstOrNull { it.name == option.id }
    if (screen != null) {
        // Goes through withStartupScreen instead of a plain copy, so any related fields that
        // helper adjusts are updated together with the screen.
        actions.onGeneralChanged(general.withStartupScreen(screen))
    }
}

/**
 * The toggle reads shouldRestoreLastChannelOnStartup and writes through withLastChannelStartup,
 * not a single boolean field. The stored representation is therefore left to those helpers.
 */
internal fun lastChannelStartupChanged(actions: SystemSettingsActions, general: GeneralSettings, enabled: Boolean) =
    actions.onGeneralChanged(general.withLastChannelStartup(enabled))

/**
 * This and the next three handlers each replace exactly one boolean in the captured
 * GeneralSettings and send the full copy. Fields not named in the copy keep their snapshot values.
 */
internal fun confirmExitChanged(actions: SystemSettingsActions, general: GeneralSettings, enabled: Boolean) =
    actions.onGeneralChanged(general.copy(confirmExitBySecondBackPress = enabled))

internal fun rememberPlaylistChanged(actions: SystemSettingsActions, general: GeneralSettings, enabled: Boolean) =
    actions.onGeneralChanged(general.copy(rememberLastPlaylist = enabled))

internal fun rememberGroupChanged(actions: SystemSettingsActions, general: GeneralSettings, enabled: Boolean) =
    actions.onGeneralChanged(general.copy(rememberLastGroup = enabled))

internal fun rememberChannelChanged(actions: SystemSettingsActions, general: GeneralSettings, enabled: Boolean) =
    actions.onGeneralChanged(general.copy(rememberLastChannel = enabled))

/**
 * The three advanced handlers follow the same pattern on AdvancedSettings and report through
 * onAdvancedChanged instead of onGeneralChanged.
 */
internal fun debugLogsChanged(actions: SystemSettingsActions, advanced: AdvancedSettings, enabled: Boolean) =
    actions.onAdvancedChanged(advanced.copy(debugLogsEnabled = enabled))

internal fun verboseErrorsChanged(actions: SystemSettingsActions, advanced: AdvancedSettings, enabled: Boolean) =
    actions.onAdvancedChanged(advanced.copy(showVerboseErrors = enabled))

internal fun developerModeChanged(actions: SystemSettingsActions, advanced: AdvancedSettings, enabled: Boolean) =
    actions.onAdvancedChanged(advanced.copy(developerModeEnabled = enabled))

/**
 * Only appDataBytes is shown, formatted in whole binary units by formatBytes, e.g. 3,221,225,472
 * bytes reads "3 GB".
 */
internal fun formatStorageUsage(storageUsage: StorageUsageSummary): String = formatBytes(storageUsage.appDataBytes)

/**
 * A non-blank activation code wins. Otherwise the activated flag picks the text: activated with a
 * null or blank code shows "Checking...", and not activated shows "Not activated".
 */
internal fun activationCodeLabel(state: SettingsUiState): String =
    state.deviceActivationState.activationCode?.takeIf { it.isNotBlank() }
        ?: if (state.deviceActivationState.isActivated) {
            "Checking..."
        } else {
            "Not activated"
        }

/**
 * actions.onResetAll is handed to the Confirm spec as its last argument, so opening the popup does
 * not call it; the spec decides when it runs. The message states that playlists are kept.
 */
internal fun resetConfirmPopup(actions: SystemSettingsActions): SettingsPopupSpec =
    SettingsPopupSpec.Confirm(
        "Reset all settings",
        "This resets app preferences but does not delete playlists.",
        "Reset",
        actions.onResetAll,
    )
