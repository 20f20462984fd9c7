/*
 * Manages the user's saved color schemes inside AppearanceSettings: it creates, applies, matches
 * and deletes them, and converts schemes and custom theme colors to and from JSON strings for
 * storage. Writing goes through toSavedColorSchemesJsonArray, which sanitizes the list, removes
 * duplicate ids and caps its length first. Reading goes through the toSavedColorSchemes overloads,
 * which accept null, blank or malformed input and fall back to defaults when an enum name is
 * unknown. Each scheme edit returns a copied AppearanceSettings.
 */
package com.nordavex.nerdypopcorn.settings

import java.util.UUID
import org.json.JSONArray
import org.json.JSONObject

/**
 * Cap on kept schemes, applied both when writing the list and when reading it back from JSON.
 */
const val MAX_SAVED_COLOR_SCHEMES = 8

private const val MAX_COLOR_SCHEME_ID_LENGTH = 64
private const val MAX_COLOR_SCHEME_NAME_LENGTH = 32

/**
 * Opaque ARGB swatch per theme family; the leading 0xFF byte is full alpha.
 */
val NerdyThemeFamily.swatchArgb: Long get() = when (this) {
    NerdyThemeFamily.OceanBlue -> 0xFF3EA1FF
    NerdyThemeFamily.ForestGreen -> 0xFF34D399
    NerdyThemeFamily.RoyalPurple -> 0xFFA78BFA
    NerdyThemeFamily.CinematicAmber -> 0xFFFDBA74
    NerdyThemeFamily.CinemaBlack -> 0xFF4A9EFF
    NerdyThemeFamily.SlateGraphite -> 0xFF8FC1EE
    NerdyThemeFamily.VelvetCrimson -> 0xFFF193A6
    NerdyThemeFamily.AuroraTeal -> 0xFF6FE7D8
}

/**
 * Compares only the five color fields, ignoring id and name, and returns the id of the first saved
 * scheme that equals the current appearance, or null when none does.
 */
fun AppearanceSettings.matchingSavedColorSchemeId(): String? {
    return savedColorSchemes.firstOrNull { scheme ->
        scheme.themeFamily == themeFamily &&
            scheme.appearanceMode == appearanceMode &&
            scheme.accentColor == accentColor &&
            scheme.customThemeColors == customThemeColors &&
            scheme.selectionColor == selectionColor
    }?.id
}

fun AppearanceSettings.nextCustomThemeName(): String {
    val existingNames = savedColorSchemes
        .map { it.name.lowercase() }
        .toSet()

    // Counts up from 1 and returns the first name not already taken, ignoring case: with "My
    // custom theme 1" and "my custom theme 2" saved, this yields "My custom theme 3".
    return generateSequence(1) { it + 1 }
        .map { index -> "My custom theme $index" }
        .first { candidate -> candidate.lowercase() !in existingNames }
}

/**
 * Drops schemes whose sanitized() returns null, keeps the first scheme for each id, then keeps at
 * most the first eight in their original order.
 */
private fun sanitizeSavedColorSchemes(schemes: List<SavedColorScheme>): List<SavedColorScheme> {
    return schemes
        .asSequence()
        .mapNotNull { it.sanitized() }
        .distinctBy { it.id }
        .take(MAX_SAVED_COLOR_SCHEMES)
        .toList()
}

fun String?.toCustomThemeColors(): CustomThemeColors {
    // Null or blank input gives a null JSONObject, which yields default colors; a parse exception
    // also falls back to CustomThemeColors().
    return runCatching {
        this?.takeUnless { it.isBlank() }?.let { JSONObject(it) }
            .toCustomThemeColors()
    }.getOrElse { CustomThemeColors() }
}

fun CustomThemeColors.toJsonObject(): JSONObject {
    return JSONObject()
        .put("background", background.name)
        .put("panels", panels.name)
        .put("text", text.name)
        .put("focus", focus.name)
}

fun String?.toSavedColorSchemes(): List<SavedColorScheme> {
    return runCatching {
        // Blank or null input exits the block with null, and invalid JSON throws; orEmpty turns
        // both into an empty list.
        JSONArray(this?.takeUnless { it.isBlank() } ?: return@runCatching null)
            .toSavedColorSchemes()
    }.getOrNull().orEmpty()
}

fun List<SavedColorScheme>.toSavedColorSchemesJsonArray(): JSONArray {
    // Sanitizes before writing, so the stored array never holds duplicate ids or more than eight
    // entries.
    return JSONArray().also { saved ->
        sanitizeSavedColorSchemes(this).forEach { scheme ->
            saved.put(
                JSONObject()
                    .put("id", scheme.id)
                    .put("name", scheme.name)
                    .put("themeFamily", scheme.themeFamily.name)
                    .put("appearanceMode", scheme.appearanceMode.name)
                    .put("accentColor", scheme.accentColor.name)
                    .put("customThemeColors", scheme.customThemeColors.toJsonObject())
                    .put("selectionColor", scheme.selectionColor.name)
            )
        }
    }
}

fun List<SavedColorScheme>.toSavedColorSchemesStorageString(): String {
    return toSavedColorSchemesJsonArray().toString()
}

fun CustomThemeColors.toStorageString(): String {
    return toJsonObject().toString()
}

fun AppearanceSettings.withAppliedColorScheme(schemeId: String): AppearanceSettings {
    // An unknown id returns the settings unchanged; the saved list and scheme names are never
    // altered here.
    val scheme = savedColorSchemes.firstOrNull { it.id == schemeId } ?: return this
    return copy(
        themeFamily = scheme.themeFamily,
        accentColor = scheme.accentColor,
        customThemeColors = scheme.customThemeColors,
        appearanceMode = scheme.appearanceMode,
        selectionColor = scheme.selectionColor,
    )
}

fun AppearanceSettings.withExplicitCustomThemeFoundation(): AppearanceSettings {
    val themeFamily = NerdyThemeFamily.CinemaBlack
    // Replaces every ThemeDefault with a concrete color so the custom theme no longer relies on a
    // family default; for example, a ThemeDefault background becomes Midnight and a ThemeDefault
    // focus becomes SkyBlue.
    val accentColor = accentColor.takeUnless { it == ThemeAccentColor.ThemeDefault }
        ?: ThemeAccentColor.SkyBlue
    val backgroundColor = customThemeColors.background.takeUnless { it == ThemeSurfaceColor.ThemeDefault }
        ?: ThemeSurfaceColor.Midnight
    val panelColor = customThemeColors.panels.takeUnless { it == ThemeSurfaceColor.ThemeDefault }
        ?: ThemeSurfaceColor.DeepNavy
    val textColor = customThemeColors.text.takeUnless { it == ThemeTextColor.ThemeDefault }
        ?: ThemeTextColor.SoftWhite
    val focusColor = customThemeColors.focus.takeUnless { it == ThemeAccentColor.ThemeDefault }
        ?: ThemeAccentColor.SkyBlue

    return copy(
        themeFamily = themeFamily,
        accentColor = accentColor,
        customThemeColors = CustomThemeColors(
            background = backgroundColor,
            panels = panelColor,
            text = textColor,
            focus = focusColor,
        ),
    )
}

fun AppearanceSettings.withPresetTheme(themeFamily: NerdyThemeFamily): AppearanceSettings {
    // Clears the accent and custom colors so the preset family's own colors apply; appearance mode
    // and selection color are kept.
    return copy(
        themeFamily = themeFamily,
        accentColor = ThemeAccentColor.ThemeDefault,
        customThemeColors = CustomThemeColors(),
    )
}

fun AppearanceSettings.withSavedColorScheme(name: String): AppearanceSettings {
    // Trims the name and cuts it to 32 characters; a name that is blank after trimming leaves the
    // settings untouched.
    val cleanName = name.trim().take(MAX_COLOR_SCHEME_NAME_LENGTH)
    if (cleanName.isBlank()) return this

    val scheme = SavedColorScheme(
        id = "color-${UUID.randomUUID()}",
        name = cleanName,
        themeFamily = themeFamily,
        appearanceMode = appearanceMode,
        accentColor = accentColor,
        customThemeColors = customThemeColors,
        selectionColor = selectionColor,
    )
    // Saving under an existing name, ignoring case, replaces that scheme instead of adding a
    // second one.
    val withoutSameName = savedColorSchemes.filterNot { it.name.equals(cleanName, ignoreCase = true) }
    return copy(savedColorSchemes = sanitizeSavedColorSchemes(withoutSameName + scheme))
}

fun AppearanceSettings.withoutSavedColorScheme(schemeId: String): AppearanceSettings {
    return copy(savedColorSchemes = savedColorSchemes.filterNot { it.id == schemeId })
}

fun JSONArray?.toSavedColorSchemes(): List<SavedColorScheme> {
    if (this == null) return emptyList()
    val schemes = mutableListOf<SavedColorScheme>()
    // Only the first eight array positions are examined, so entries that are skipped or duplicated
    // there are not replaced by later ones.
    for (index in 0 until minOf(length(), MAX_SAVED_COLOR_SCHEMES)) {
        val item = optJSONObject(index) ?: continue
        // Missing keys read as empty strings, which enumValue maps to the values of a fresh
        // AppearanceSettings().
        val scheme = SavedColorScheme(
            id = item.optString("id"),
            name = item.optString("name"),
            themeFamily = item.optString("themeFamily").enumValue(
                AppearanceSettings().themeFamily,
                NerdyThemeFamily.entries,
            ),
            appearanceMode = item.optString("appearanceMode").enumValue(
                AppearanceSettings().appearanceMode,
                NerdyAppearanceMode.entries,
            ),
            accentColor = item.optString("accentColor").enumValue(
                AppearanceSettings().accentColor,
                ThemeAccentColor.entries,
            ),
            customThemeColors = item.optJSONObject("customThemeColors").toCustomThemeColors(),
            selectionColor = item.optString("selectionColor").enumValue(
                AppearanceSettings().selectionColor,
                SelectionColor.entries,
            ),
        ).sanitized() ?: continue

        // When ids repeat, the earliest entry is kept.
        if (schemes.none { it.id == scheme.id }) {
            schemes.add(scheme)
        }
    }
    return schemes
}

fun JSONObject?.toCustomThemeColors(): CustomThemeColors {
    if (this == null) return CustomThemeColors()
    return CustomThemeColors(
        background = optString("background").enumValue(
            ThemeSurfaceColor.ThemeDefault,
            ThemeSurfaceColor.entries,
        ),
        panels = optString("panels").enumValue(
            ThemeSurfaceColor.ThemeDefault,
            ThemeSurfaceColor.entries,
        ),
        text = optString("text").enumValue(ThemeTextColor.ThemeDefault, ThemeTextColor.entries),
        focus = optString("focus").enumValue(ThemeAccentColor.ThemeDefault, ThemeAccentColor.entries),
    )
}

/**
 * Matches the exact, case-sensitive enum name; an empty or unknown string returns default.
 */
private fun <T : Enum<T>> String.enumValue(default: T, entries: List<T>): T {
    return entries.firstOrNull { it.name == this } ?: default
}
