/*
 * Builds readable subtitle track labels from a track's title, language tag and source URL. A
 * language table built lazily from the platform's available locales maps two-letter codes, ISO-3
 * codes, English names and a few alternate three-letter codes to a code and English name pair.
 * displayLabel picks a language from the explicit tag first, then the source filename, then the
 * title, and joins it with any title that is not generic. disambiguateDuplicateLabels numbers
 * labels that repeat after case and space normalisation.
 */
package com.nordavex.nerdypopcorn.util

import java.util.Locale

object SubtitleTrackNaming {
    data class LanguageIdentity(
        val code: String,
        val displayName: String,
    )

    /**
     * Alternate three-letter codes are mapped to two-letter codes after the table is built, and
     * only when the two-letter target is present.
     */
    private val LANGUAGE_ALIASES =
        mapOf(
            "fre" to "fr",
            "ger" to "de",
            "dut" to "nl",
            "gre" to "el",
            "rum" to "ro",
            "chi" to "zh",
            "cze" to "cs",
            "slo" to "sk",
        )

    /**
     * Matches whole labels such as "subtitles 2", "cc_1" or "closed-captions", which carry no
     * useful name.
     */
    private val GENERIC_SUBTITLE_LABEL =
        Regex("^(?:subtitle|subtitles|sub|caption|captions|closed[ _-]*captions?|cc|text|track)(?:[ _.-]*\\d+)?$")

    private val SUBTITLE_QUALIFIER =
        Regex("^(?:forced|sdh|cc|hearing[ _-]*impaired|signs?(?:[ _-]*(?:and|&)[ _-]*songs?)?)$")

    /**
     * Splits at every non-letter run, so "movie.en_US" yields "movie", "en" and "US".
     */
    private val LANGUAGE_TOKEN_SPLIT = Regex("[^A-Za-z]+")
    private val MULTIPLE_SPACES = Regex("\\s+")

    /**
     * putIfAbsent keeps the first locale registered for a key, while the alias pass uses put and
     * can overwrite an existing entry.
     */
    private val LANGUAGE_IDENTITIES: Map<String, LanguageIdentity> by lazy {
        buildMap {
            fun register(
                key: String?,
                identity: LanguageIdentity,
            ) {
                if (key.isNullOrBlank()) return
                putIfAbsent(key, identity)
            }

            Locale.getAvailableLocales().asSequence().filter(::isLanguageNamed).forEach { locale ->
                val code = locale.language.lowercase(Locale.ROOT)
                val displayName = Locale.forLanguageTag(code).getDisplayLanguage(Locale.ENGLISH)
                // Skips locales whose English name is empty or only repeats the code.
                if (displayName.isBlank() || displayName.equals(code, ignoreCase = true)) return@forEach

                val identity = LanguageIdentity(code, displayName)
                register(code, identity)
                // isO3Language can throw for locales without a three-letter code, and runCatching
                // just skips that key.
                runCatching { locale.isO3Language.lowercase(Locale.ROOT) }.getOrNull()?.let { iso3 ->
                    register(iso3, identity)
                }
                register(normalizeLanguageAlias(displayName), identity)
            }
            LANGUAGE_ALIASES.forEach { (localCode, canonicalCode) ->
                get(canonicalCode)?.let { identity -> put(localCode, identity) }
            }
        }
    }

    private fun isLanguageNamed(locale: Locale): Boolean = locale.language.isNotBlank()

    /**
     * Blank text and "null", "undefined", "und" or "unknown" in any case all become null.
     */
    private fun cleanSubtitleValue(value: String?): String? {
        val text = value?.trim()?.takeIf(String::isNotBlank) ?: return null
        return when (text.lowercase(Locale.ROOT)) {
            "null", "undefined", "und", "unknown" -> null
            else -> text
        }
    }

    private fun humanizeLabel(value: String): String =
        value
            .replace('_', ' ')
            .replace('.', ' ')
            .replace(MULTIPLE_SPACES, " ")
            .trim()

    /**
     * Only the last path segment is kept, without query, fragment or extension, so
     * "/a/movie.eng.srt?x=1" gives "movie.eng". A name with no dot becomes empty and returns null.
     */
    private fun inferLanguageIdentity(source: String?): LanguageIdentity? {
        val filename =
            source
                ?.substringBefore('?')
                ?.substringBefore('#')
                ?.substringAfterLast('/')
                ?.substringBeforeLast('.', "")
                .orEmpty()
                .takeIf(String::isNotBlank)
                ?: return null
        // The first token that resolves wins, so in "movie.eng" the token "eng" is tried after
        // "movie".
        return filename
            .split(LANGUAGE_TOKEN_SPLIT)
            .asSequence()
            .filter { it.isNotBlank() }
            .firstNotNullOfOrNull(::languageIdentity)
    }

    private fun isSubtitleQualifier(value: String): Boolean = SUBTITLE_QUALIFIER.matches(value.trim())

    /**
     * Tries the full normalised value first, then the primary subtag, so "pt_BR" falls back to
     * "pt" if "pt-br" is not a key.
     */
    internal fun languageIdentity(value: String?): LanguageIdentity? {
        val cleaned = cleanSubtitleValue(value) ?: return null
        val normalized = normalizeLanguageAlias(cleaned)
        LANGUAGE_IDENTITIES[normalized]?.let { return it }
        return LANGUAGE_IDENTITIES[normalized.substringBefore('-')]
    }

    private fun normalizeLanguageAlias(value: String): String =
        value
            .trim()
            .lowercase(Locale.ROOT)
            .replace('_', '-')
            .replace(MULTIPLE_SPACES, " ")

    internal fun normalizedLabelKey(value: String): String =
        value
            .trim()
            .lowercase(Locale.ROOT)
            .replace(MULTIPLE_SPACES, " ")

    /**
     * Example: ["English", "english", "French"] gives ["English 1", "english 2", "French"]. merge
     * returns the updated count, which becomes the ordinal.
     */
    fun disambiguateDuplicateLabels(labels: List<String>): List<String> {
        val totals = labels.groupingBy(::normalizedLabelKey).eachCount()
        val seen = mutableMapOf<String, Int>()
        return labels.map { label ->
            val key = normalizedLabelKey(label)
            val total = totals[key] ?: 0
            if (total <= 1) {
                label
            } else {
                val ordinal = seen.merge(key, 1, Int::plus) ?: 1
                "$label $ordinal"
            }
        }
    }

    fun displayLabel(
        title: String?,
        language: String?,
        fallbackLabel: String,
        inferenceSource: String? = null,
        forced: Boolean = false,
    ): String {
        val cleanTitle = cleanSubtitleValue(title)
        // The explicit language tag takes precedence, then tokens from the source filename, then
        // the title itself.
        val inferredIdentity =
            languageIdentity(language)
                ?: inferLanguageIdentity(inferenceSource)
                ?: languageIdentity(cleanTitle)
        val humanTitle =
            cleanTitle
                ?.takeIf { !isGenericSubtitleLabel(it) }
                ?.let(::humanizeLabel)
        val titleLanguage = languageIdentity(humanTitle)
        val label =
            when {
                // Example: title "SDH" with language "eng" gives "English • SDH", and title
                // "English" gives just "English".
                humanTitle == null -> inferredIdentity?.displayName ?: fallbackLabel
                titleLanguage != null -> titleLanguage.displayName
                inferredIdentity == null -> humanTitle
                humanTitle.equals(inferredIdentity.displayName, ignoreCase = true) -> humanTitle
                isSubtitleQualifier(humanTitle) -> {
                    "${inferredIdentity.displayName} \u2022 $humanTitle"
                }

                else -> {
                    "${inferredIdentity.displayName} \u2022 $humanTitle"
                }
            }
        // The forced suffix is added unless the whole label is already "forced".
        return if (forced && !label.equals("forced", ignoreCase = true)) "$label \u2022 Forced" else label
    }

    fun displayLanguageName(value: String?): String? = languageIdentity(value)?.displayName

    fun inferLanguageCode(value: String?): String? = inferLanguageIdentity(value)?.code

    fun isGenericSubtitleLabel(value: String?): Boolean {
        // A null or placeholder value counts as generic.
        val cleaned = cleanSubtitleValue(value) ?: return true
        return GENERIC_SUBTITLE_LABEL.matches(cleaned)
    }
}
