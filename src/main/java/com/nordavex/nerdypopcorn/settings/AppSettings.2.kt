package com.nordavex.nerdypopcorn.settings

import com.kb.FeatureGate
import com.nordavex.nerdypopcorn.ui.TextJoiner

/**
 * Aggregate of every settings group; each group defaults to its own no-arg constructor, so
 * AppSettings() is the all-defaults state.
 */
data class AppSettings(
    val general: GeneralSettings = GeneralSettings(),
    val playback: PlaybackSettings = PlaybackSettings(),
    val tvGuide: TvGuideSettings = TvGuideSettings(),
    val epg: EpgSettings = EpgSettings(),
    val vodLibrary: VodLibraryPreferences = VodLibraryPreferences(),
    val sportsHubLocal: SportsHubSettings = SportsHubSettings(),
    val appearance: AppearanceSettings = AppearanceSettings(),
    val logos: LogoSettings = LogoSettings(),
    val channelNameCleanup: ChannelNameCleanupSettings = ChannelNameCleanupSettings(),
    val categoryVisibility: CategoryVisibilitySettings = CategoryVisibilitySettings(),
    val liveTvOrganization: LiveTvOrganizationSettings = LiveTvOrganizationSettings(),
    val remoteControl: RemoteControlSettings = RemoteControlSettings(),
    val menus: MenuSettings = MenuSettings(),
    val backupRestore: BackupRestoreSettings = BackupRestoreSettings(),
    val cloudSync: CloudSyncSettings = CloudSyncSettings(),
    val multiPlaylist: com.nordavex.nerdypopcorn.multiplaylist.settings.MultiPlaylistSettings = com.nordavex.nerdypopcorn.multiplaylist.settings.MultiPlaylistSettings(),
    val maintenance: MaintenanceSettings = MaintenanceSettings(),
    val parentalControls: ParentalControlSettings = ParentalControlSettings(),
    val advanced: AdvancedSettings = AdvancedSettings(),
    val about: AboutSettings = AboutSettings()
) {
    // Feature-gated view of the stored `sportsHubLocal`, resolved through FeatureGate.
    // Reading `sportsHubLocal` directly bypasses the gate.
    val sportsHub: SportsHubSettings get() = FeatureGate.resolveSports(sportsHubLocal)

    /**
     * Returns a copy with only the setting behind key restored to its default; everything else is
     * carried over. Some keys restore a single field, others replace their whole group, so
     * resetting AppearanceTheme, PreferProviderLogos, RemoteControlPreset, ParentalControlsEnabled
     * or AdvancedVerboseErrors also restores every sibling field in that group.
     */
    fun reset(key: AppSettingKey): AppSettings {
        return when (key) {
            // Defaults come from a freshly built group, so a change to a group's constructor
            // default changes what reset restores.
            AppSettingKey.StartupScreen -> copy(general = general.copy(startupScreen = GeneralSettings().startupScreen))
            AppSettingKey.ConfirmExit -> copy(general = general.copy(confirmExitBySecondBackPress = GeneralSettings().confirmExitBySecondBackPress))
            AppSettingKey.PlaybackRetryCount -> copy(playback = playback.copy(retryCount = PlaybackSettings().retryCount))
            AppSettingKey.PlaybackOverlayAutoHide -> copy(playback = playback.copy(overlayAutoHide = PlaybackSettings().overlayAutoHide))
            AppSettingKey.TvGuideDensity -> copy(tvGuide = tvGuide.copy(density = TvGuideSettings().density))
            // Whole group replaced: resets both themeFamily and appearanceMode, which
            // settingSummaryFor shows together.
            AppSettingKey.AppearanceTheme -> copy(appearance = AppearanceSettings())
            AppSettingKey.PreferProviderLogos -> copy(logos = LogoSettings())
            // Whole group replaced: preset and returnToFullScreenButton both revert, matching the
            // combined summary label.
            AppSettingKey.RemoteControlPreset -> copy(remoteControl = RemoteControlSettings())
            AppSettingKey.MenuStartDestination -> copy(menus = menus.copy(startDestination = MenuSettings().startDestination))
            AppSettingKey.BackupReminder -> copy(backupRestore = backupRestore.copy(remindBeforeReset = BackupRestoreSettings().remindBeforeReset))
            AppSettingKey.MaintenanceAutoClearExpiredEpg -> copy(maintenance = maintenance.copy(autoClearExpiredEpg = MaintenanceSettings().autoClearExpiredEpg))
            // Whole group replaced, so any other parental-control fields revert along with
            // enabled.
            AppSettingKey.ParentalControlsEnabled -> copy(parentalControls = ParentalControlSettings())
            AppSettingKey.AdvancedVerboseErrors -> copy(advanced = AdvancedSettings())
        }
    }

    /**
     * Builds the current and default labels for one key; the when is exhaustive, so a new
     * AppSettingKey must be handled here and in reset before this compiles.
     */
    fun settingSummaryFor(key: AppSettingKey): SettingSummary {
        return when (key) {
            AppSettingKey.StartupScreen -> SettingSummary(
                title = "Startup screen",
                valueLabel = general.startupScreen.label,
                defaultLabel = GeneralSettings().startupScreen.label
            )

            // The title asks about confirming, and the value is confirmExitBySecondBackPress shown
            // through enabledLabel.
            AppSettingKey.ConfirmExit -> SettingSummary(
                title = "Confirm before exiting",
                valueLabel = general.confirmExitBySecondBackPress.enabledLabel(),
                defaultLabel = GeneralSettings().confirmExitBySecondBackPress.enabledLabel()
            )

            // Raw number shown, e.g. a retryCount of 3 reads "3".
            AppSettingKey.PlaybackRetryCount -> SettingSummary(
                title = "Retry count",
                valueLabel = playback.retryCount.toString(),
                defaultLabel = PlaybackSettings().retryCount.toString()
            )

            AppSettingKey.PlaybackOverlayAutoHide -> SettingSummary(
                title = "Overlay auto-hide",
                valueLabel = playback.overlayAutoHide.label,
                defaultLabel = PlaybackSettings().overlayAutoHide.label
            )

            AppSettingKey.TvGuideDensity -> SettingSummary(
                title = "Guide density",
                valueLabel = tvGuide.density.label,
                defaultLabel = TvGuideSettings().density.label
            )

            // Shows as "<themeFamily> / <appearanceMode>"; the default side builds two separate
            // default instances, which yields the same labels as one instance would.
            AppSettingKey.AppearanceTheme -> SettingSummary(
                title = "Theme",
                valueLabel = TextJoiner.join(appearance.themeFamily.label, " / ", appearance.appearanceMode.label),
                defaultLabel = TextJoiner.join(AppearanceSettings().themeFamily.label, " / ", AppearanceSettings().appearanceMode.label)
            )

            AppSettingKey.PreferProviderLogos -> SettingSummary(
                title = "Logo priority",
                valueLabel = logos.globalPriority.label,
                defaultLabel = LogoSettings().globalPriority.label
            )

            // Shows as "<preset> / <returnToFullScreenButton>".
            AppSettingKey.RemoteControlPreset -> SettingSummary(
                title = "Remote preset",
                valueLabel = TextJoiner.join(remoteControl.preset.label, " / ", remoteControl.returnToFullScreenButton.label),
                defaultLabel = TextJoiner.join(RemoteControlSettings().preset.label, " / ", RemoteControlSettings().returnToFullScreenButton.label)
            )

            AppSettingKey.MenuStartDestination -> SettingSummary(
                title = "Menu start destination",
                valueLabel = menus.startDestination.label,
                defaultLabel = MenuSettings().startDestination.label
            )

            // The title says reset reminder while the key is BackupReminder; both refer to
            // remindBeforeReset.
            AppSettingKey.BackupReminder -> SettingSummary(
                title = "Reset reminder",
                valueLabel = backupRestore.remindBeforeReset.enabledLabel(),
                defaultLabel = BackupRestoreSettings().remindBeforeReset.enabledLabel()
            )

            AppSettingKey.MaintenanceAutoClearExpiredEpg -> SettingSummary(
                title = "Auto-clear expired EPG",
                valueLabel = maintenance.autoClearExpiredEpg.enabledLabel(),
                defaultLabel = MaintenanceSettings().autoClearExpiredEpg.enabledLabel()
            )

            AppSettingKey.ParentalControlsEnabled -> SettingSummary(
                title = "Parental controls",
                valueLabel = parentalControls.enabled.enabledLabel(),
                defaultLabel = ParentalControlSettings().enabled.enabledLabel()
            )

            AppSettingKey.AdvancedVerboseErrors -> SettingSummary(
                title = "Verbose errors",
                valueLabel = advanced.showVerboseErrors.enabledLabel(),
                defaultLabel = AdvancedSettings().showVerboseErrors.enabledLabel()
            )
        }
    }

    /**
     * Shared all-defaults instance; being a data class with vals, it can be handed out without
     * copying.
     */
    companion object {
        val Default = AppSettings()
    }
}
