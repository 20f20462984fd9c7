/*
 * Defines the sections of the settings screen, each with a title, a one-line description and an
 * optional AppSettingKey returned by getResetKey; getEntries keeps declaration order, running from
 * Source to About.
 */
package com.nordavex.nerdypopcorn.settings;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum SettingsCategory {
    /**
     * Seven entries pass null as resetKey (Source, FavoritesSync, CloudSync, Recordings, TvGuide,
     * SportsHub and About), so callers of getResetKey must handle null.
     */
    Source("Playlists & Content", "Manage playlists, included content, categories, and provider behavior.", null),
    FavoritesSync("Favorites Sync", "Share and import Live TV favorites with a temporary code.", null),
    CloudSync("Cloud Sync", "Grouped-device sync status, sections, and manual sync.", null),
    General("General", "Startup, memory, exit, and history behavior.", AppSettingKey.StartupScreen),
    Playback("Playback", "Quality, overlay timing, buffer profile, retry behavior, captions, and player preferences.", AppSettingKey.PlaybackRetryCount),
    Recordings("Recordings", "Choose device, USB, or SMB network storage for recordings.", null),
    /**
     * Label and constant name can differ: TvGuide shows "EPG (Guide Data)", BackupRestore "Sync &
     * Backup" and Maintenance "System".
     */
    TvGuide("EPG (Guide Data)", "Guide data storage, refresh behavior, manual update, and latest status.", null),
    SportsHub("Sports Hub", "Choose the sports and leagues shown in Sports.", null),
    Appearance("Appearance", "Theme and motion preferences.", AppSettingKey.AppearanceTheme),
    Logos("Logos & Channel Names", "Logo sources and visual channel-name cleanup.", AppSettingKey.PreferProviderLogos),
    RemoteControl("Remote & Menus", "Remote mappings and menu layout preferences.", AppSettingKey.RemoteControlPreset),
    Menus("Menus", "Navigation and menu behavior foundation.", AppSettingKey.MenuStartDestination),
    BackupRestore("Sync & Backup", "Cloud sync, favorites sharing, backup, and restore.", AppSettingKey.BackupReminder),
    Maintenance("System", "App behavior, storage, diagnostics, updates, and app information.", AppSettingKey.MaintenanceAutoClearExpiredEpg),
    ParentalControls("Parental controls", "PIN, blocked groups/channels, and safety locks.", AppSettingKey.ParentalControlsEnabled),
    Advanced("Advanced", "Diagnostics and advanced behavior flags.", AppSettingKey.AdvancedVerboseErrors),
    About("About", "App information and legal no-content reminder.", null);
    
    public static final EnumEntries getEntries() {
        return entries;
    }
    
    public final String getDescription() {
        return description;
    }

    public final String getLabel() {
        return label;
    }

    /**
     * Returns one key per category, not a list; each of the other ten entries names a single
     * AppSettingKey, for example Playback yields AppSettingKey.PlaybackRetryCount.
     */
    public final AppSettingKey getResetKey() {
        return resetKey;
    }

    private final String label;
    private final String description;
    private final AppSettingKey resetKey;

    SettingsCategory(String label, String description, AppSettingKey resetKey) {
        this.label = label;
        this.description = description;
        this.resetKey = resetKey;
    }

    /**
     * Created once at class initialisation from values(), so each getEntries call returns the same
     * 17-entry list.
     */
    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
}
