/*
 * Thirteen resettable settings as plain constants with no data, so what a reset restores is
 * decided by the code that takes the key.
 */
package com.nordavex.nerdypopcorn.settings

/**
 * Settings that can be reset one by one; see AppSettings.reset.
 */
enum class AppSettingKey {
    StartupScreen,
    ConfirmExit,
    PlaybackRetryCount,
    PlaybackOverlayAutoHide,
    TvGuideDensity,
    AppearanceTheme,
    PreferProviderLogos,
    RemoteControlPreset,
    MenuStartDestination,
    BackupReminder,
    MaintenanceAutoClearExpiredEpg,
    ParentalControlsEnabled,
    AdvancedVerboseErrors,
}
