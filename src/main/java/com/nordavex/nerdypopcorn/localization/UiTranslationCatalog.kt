/*
 * Translates English UI strings into the selected language using one JSON catalog per language,
 * loaded lazily from raw resources and kept in a process-wide map. translate resolves the
 * preference and returns English unchanged for English or blank input. Otherwise it tries an exact
 * key, then a numeric or text template, and falls back to the English text.
 */
package com.nordavex.nerdypopcorn.localization

import android.content.Context

import com.nordavex.nerdypopcorn.R

import java.util.concurrent.ConcurrentHashMap

import org.json.JSONObject

object UiTranslationCatalog {
    /**
     * Caches one catalog per language for the life of the process; a language with no resource
     * caches an empty map, so it is never reloaded.
     */
    private val translationsByLanguage = ConcurrentHashMap<AppLanguage, Map<String, String>>()

    fun translate(context: Context, preference: AppLanguage, english: String): String {
        val language = preference.resolved()
        if (language == AppLanguage.English || english.isBlank()) return english
        // getOrPut on a ConcurrentMap may run load on two threads at once, but only the first
        // stored result is kept.
        val catalog = translationsByLanguage.getOrPut(language) {
            load(context.applicationContext, language)
        }
        return catalog[english] ?: translateTemplate(catalog, english) ?: english
    }

    private fun load(context: Context, language: AppLanguage): Map<String, String> {
        val resourceId = translationResource(language) ?: return emptyMap()
        val decoded = context.resources.openRawResource(resourceId).use { stream ->
            JSONObject(stream.bufferedReader(Charsets.UTF_8).readText())
        }
        // Blank translations are dropped, so lookups for those keys fall back to the English text.
        return buildMap(decoded.length()) {
            for (key in decoded.keys()) {
                val translated = decoded.optString(key).trim()
                if (translated.isNotEmpty()) put(key, translated)
            }
        }
    }

    private fun translateTemplate(catalog: Map<String, String>, english: String): String? {
        for (template in DYNAMIC_UI_TEMPLATES) {
            // Templates are tried in list order and must match the whole string, so "3 channels
            // available" skips channel_count and hits channels_available. Only the first matching
            // template is used: if its key is missing from the catalog, no later template is
            // tried.
            val match = template.pattern.matchEntire(english) ?: continue
            var translated = catalog[template.catalogKey] ?: return null
            // Capture groups fill numbered placeholders: "Source 2 of 5" with catalog text "Quelle
            // {1} von {2}" becomes "Quelle 2 von 5".
            match.groupValues.drop(1).forEachIndexed { index, value ->
                translated = translated.replace("{${index + 1}}", value)
            }
            return translated
        }
        return null
    }

    private fun translationResource(language: AppLanguage): Int? = when (language) {
        AppLanguage.Albanian -> R.raw.ui_translations_sq
        AppLanguage.Croatian -> R.raw.ui_translations_hr
        AppLanguage.German -> R.raw.ui_translations_de
        AppLanguage.French -> R.raw.ui_translations_fr
        AppLanguage.Italian -> R.raw.ui_translations_it
        AppLanguage.Portuguese -> R.raw.ui_translations_pt
        AppLanguage.Spanish -> R.raw.ui_translations_es
        AppLanguage.English,
        AppLanguage.FollowDevice -> null
    }

    data class DynamicUiTemplate(
        val catalogKey: String,
        val pattern: Regex
    )

    private val DYNAMIC_UI_TEMPLATES = listOf(
        DynamicUiTemplate("@template/channel_count", Regex("""(\d+) channels?""")),
        DynamicUiTemplate("@template/channels_available", Regex("""(\d+) channels? available""")),
        DynamicUiTemplate("@template/selected_count", Regex("""(\d+) selected""")),
        DynamicUiTemplate("@template/episodes_count", Regex("""(\d+) episodes?""")),
        DynamicUiTemplate("@template/movies_count", Regex("""(\d+) movies?""")),
        DynamicUiTemplate("@template/sources_count", Regex("""(\d+) sources?""")),
        DynamicUiTemplate("@template/minutes_left", Regex("""(\d+) min left""")),
        DynamicUiTemplate("@template/season_number", Regex("""Season (\d+)""")),
        DynamicUiTemplate("@template/episode_number", Regex("""Episode (\d+)""")),
        DynamicUiTemplate("@template/source_progress", Regex("""Source (\d+) of (\d+)""")),
        DynamicUiTemplate("@template/page_progress", Regex("""Page (\d+) of (\d+)""")),
        DynamicUiTemplate("@template/tile_number", Regex("""Tile (\d+)""")),
        DynamicUiTemplate("@template/watch_progress", Regex("""(\d+)% watched • (.+) left""")),
        DynamicUiTemplate("@template/matching_channels", Regex("""(\d+) matching channels? across (\d+) playlists?""")),
        DynamicUiTemplate("@template/started_time", Regex("""Started (.+)"""))
    )
}
