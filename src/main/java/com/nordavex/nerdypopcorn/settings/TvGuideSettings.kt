/*
 * Holds the TV guide's display, navigation and channel-sorting options as one immutable value,
 * with defaults for every field, so calling the constructor with no arguments yields a complete
 * configuration.
 */
package com.nordavex.nerdypopcorn.settings

/**
 * Every field is a val, so changes go through copy; channelSortingOverrides starts empty beside
 * the PlaylistOrder default.
 */
data class TvGuideSettings(
    val density: SettingsGuideDensity = SettingsGuideDensity.Comfortable,
    val showDetailsPanel: Boolean = true,
    val prioritizeChannelsWithEpg: Boolean = true,
    val showChannelNumbers: Boolean = true,
    val showChannelNames: Boolean = true,
    val twoLineChannelNames: Boolean = false,
    val showGuidePreview: Boolean = true,
    val previewFocusedChannel: Boolean = false,
    val backReturnsToCurrentProgram: Boolean = true,
    val programDescriptionVisibility: ProgramDescriptionVisibility = ProgramDescriptionVisibility.Visible,
    val channelSortingDefault: ChannelSortingDefault = ChannelSortingDefault.PlaylistOrder,
    val channelSortingOverrides: Map<String, ChannelSortingDefault> = emptyMap(),
)
