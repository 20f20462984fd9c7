/*
 * Bundles every appearance preference into one immutable value, and gives each field a default, so
 * AppearanceSettings() alone yields a complete starting configuration. Changing a setting means
 * making a copy with that field replaced, and the data class equality lets two settings values be
 * compared field by field.
 */
package com.nordavex.nerdypopcorn.settings

/**
 * The defaults are not uniform: the clock transparency starts at Low while the three other
 * transparency levels start Opaque, only showClock starts true, and savedColorSchemes starts
 * empty.
 */
data class AppearanceSettings(
    val fontSize: FontSizePreference = FontSizePreference.Medium,
    val guideDensity: AppearanceGuideDensity = AppearanceGuideDensity.Comfortable,
    val liveTvStreamBadgeMode: LiveTvStreamBadgeMode = LiveTvStreamBadgeMode.QualityLabels,
    val themeFamily: NerdyThemeFamily = NerdyThemeFamily.OceanBlue,
    val accentColor: ThemeAccentColor = ThemeAccentColor.ThemeDefault,
    val customThemeColors: CustomThemeColors = CustomThemeColors(),
    val savedColorSchemes: List<SavedColorScheme> = emptyList(),
    val appearanceMode: NerdyAppearanceMode = NerdyAppearanceMode.Dark,
    val backgroundTransparency: TransparencyLevel = TransparencyLevel.Opaque,
    val panelTransparency: TransparencyLevel = TransparencyLevel.Opaque,
    val infoPanelTransparency: TransparencyLevel = TransparencyLevel.Opaque,
    val focusHighlightStyle: FocusHighlightStyle = FocusHighlightStyle.Filled,
    val selectionColor: SelectionColor = SelectionColor.SoftBlue,
    val channelRowHeight: ChannelRowHeight = ChannelRowHeight.MatchGuideDensity,
    val programCellSpacing: ProgramCellSpacing = ProgramCellSpacing.Medium,
    val showClock: Boolean = true,
    val showFullscreenClock: Boolean = false,
    val timeFormat: TimeFormatPreference = TimeFormatPreference.TwelveHour,
    val clockPosition: ClockPosition = ClockPosition.TopRight,
    val clockSize: ClockSize = ClockSize.Medium,
    val clockTransparency: TransparencyLevel = TransparencyLevel.Low,
    val channelLogoSize: ChannelLogoSize = ChannelLogoSize.Hidden,
    val reduceMotion: Boolean = false
)
