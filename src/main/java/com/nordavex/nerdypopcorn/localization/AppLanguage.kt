/*
 * Maps each supported app language to a locale tag and native label. FollowDevice resolves through
 * the system locale to a supported entry, or English when none matches, and lookups compare only
 * the language subtag.
 */
package com.nordavex.nerdypopcorn.localization

import java.util.Locale

enum class AppLanguage(val localeTag: String?, val nativeLabel: String) {
    FollowDevice(null, "Follow device language"),
    English("en", "English"),
    Albanian("sq", "Shqip"),
    Croatian("hr", "Hrvatski"),
    Italian("it", "Italiano"),
    German("de", "Deutsch"),
    Spanish("es", "Español"),
    French("fr", "Français"),
    Portuguese("pt", "Português");

    fun locale(systemLocale: Locale = Locale.getDefault()): Locale {
        return Locale.forLanguageTag(resolved(systemLocale).localeTag ?: "en")
    }

    fun resolved(systemLocale: Locale = Locale.getDefault()): AppLanguage {
        if (this != FollowDevice) return this
        return fromLanguageTag(systemLocale.toLanguageTag()) ?: English
    }

    companion object {
        fun fromLanguageTag(tag: String): AppLanguage? {
            // Region and script are dropped, so "pt-BR" yields "pt" and matches Portuguese.
            // FollowDevice's null tag never equals a language, so it is never returned.
            val language = Locale.forLanguageTag(tag).language
            return entries.firstOrNull { option ->
                option.localeTag
                    ?.let { Locale.forLanguageTag(it).language } == language
            }
        }
    }
}
