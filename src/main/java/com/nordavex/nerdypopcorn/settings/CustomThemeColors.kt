/*
 * Immutable theme color overrides, where each of the four slots defaults to the theme's own color;
 * hasOverrides tells whether any slot departs from that default.
 */
package com.nordavex.nerdypopcorn.settings

data class CustomThemeColors(
    val background: ThemeSurfaceColor = ThemeSurfaceColor.ThemeDefault,
    val panels: ThemeSurfaceColor = ThemeSurfaceColor.ThemeDefault,
    val text: ThemeTextColor = ThemeTextColor.ThemeDefault,
    val focus: ThemeAccentColor = ThemeAccentColor.ThemeDefault,
) {
    /**
     * Uses inequality, so all four slots left at ThemeDefault give false.
     */
    val hasOverrides: Boolean
        get() =
            background != ThemeSurfaceColor.ThemeDefault ||
                panels != ThemeSurfaceColor.ThemeDefault ||
                text != ThemeTextColor.ThemeDefault ||
                focus != ThemeAccentColor.ThemeDefault
}
