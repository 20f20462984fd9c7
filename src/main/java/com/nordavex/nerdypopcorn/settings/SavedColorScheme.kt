/*
 * A named saved theme, made of the theme family, appearance mode, accent, custom colors and
 * selection color.
 */
package com.nordavex.nerdypopcorn.settings

data class SavedColorScheme(
    val id: String,
    val name: String,
    val themeFamily: NerdyThemeFamily,
    val appearanceMode: NerdyAppearanceMode,
    val accentColor: ThemeAccentColor,
    val customThemeColors: CustomThemeColors = CustomThemeColors(),
    val selectionColor: SelectionColor
) {
    fun sanitized(): SavedColorScheme? {
        // Trims the id and cuts it to 64 characters, and the name to 32. If either one ends up
        // blank, for example a name of only spaces, the result is null.
        val cleanId = id.trim().take(64)
        val cleanName = name.trim().take(32)
        if (cleanId.isBlank() || cleanName.isBlank()) return null
        return copy(id = cleanId, name = cleanName)
    }
}
